package com.qualetor.astragale.manager.parsing;

import com.qualetor.astragale.BDD.object.Produit;

import org.json.JSONException;
import org.json.JSONObject;

public class ProduitParsage {
    private static final String ID_COMMERCE = "nid";
    private static final String TITRE = "titre";
    private static final String PRIX = "prix";
    private static final String PHOTO = "photo";
    private static final String NID_COMEMRCE = "nid_commerce";



    /**
     * The product's own id comes from "nid"; nid_commerce ties it to its shop.
     */
    public static Produit ajouterItem(JSONObject bonPlan) throws JSONException {
        Produit produit = new Produit();

        produit.setNid(bonPlan.optLong(ID_COMMERCE));
        produit.setTitre(bonPlan.optString(TITRE));
        // The price is kept as raw text, with no numeric parsing or currency handling.
        produit.setPrix(bonPlan.optString(PRIX));
        produit.setPhoto(bonPlan.optString(PHOTO));
        produit.setNidCommerce(bonPlan.optLong(NID_COMEMRCE));

        return produit;
    }
}
