/*
 * Converts one JSON deal object into a BonPlan, linked to its shop by nid_commerce.
 */
package com.qualetor.astragale.manager.parsing;

import com.qualetor.astragale.BDD.object.BonPlan;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class BonPlanParsage {
    private static final String ID_BONPLAN = "nid";
    private static final String DESCRIPTIF = "descriptif";
    private static final String TEXT_COURT = "texte_court";
    private static final String DATE_FIN = "date_fin";
    private static final String COMMERCE_ID = "nid_commerce";



    public static BonPlan ajouterItem(JSONObject bonPlan) throws JSONException {
        BonPlan c = new BonPlan();

        c.setNid(bonPlan.optLong(ID_BONPLAN));
        c.setDescriptif(bonPlan.optString(DESCRIPTIF));
        c.setTexteCourt(bonPlan.optString(TEXT_COURT));
        // date_fin is in seconds
        c.setDateFin(new Date(bonPlan.optLong(DATE_FIN) * 1000));
        c.setNidCommerce(bonPlan.optLong(COMMERCE_ID));

        return c;
    }
}
