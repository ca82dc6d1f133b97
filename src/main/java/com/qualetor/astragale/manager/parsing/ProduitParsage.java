/*
 * Converts one JSON product object into a Produit, linked to its shop through nid_commerce.
 */
package com.qualetor.astragale.manager.parsing;

import com.qualetor.astragale.BDD.object.Produit;

import org.json.JSONException;
import org.json.JSONObject;

public class ProduitParsage {
    private static final String ID_PRODUIT = "nid";
    private static final String TITRE = "titre";
    private static final String PRIX = "prix";
    private static final String PHOTO = "photo";
    private static final String NID_COMEMRCE = "nid_commerce";



    public static Produit ajouterItem(JSONObject produitJson) throws JSONException {
        Produit produit = new Produit();

        produit.setNid(produitJson.optLong(ID_PRODUIT));
        produit.setTitre(produitJson.optString(TITRE));
        // The price is kept as text. optString turns a numeric JSON value into its string form,
        // and a missing price becomes "".
        produit.setPrix(produitJson.optString(PRIX));
        produit.setPhoto(produitJson.optString(PHOTO));
        produit.setNidCommerce(produitJson.optLong(NID_COMEMRCE));

        return produit;
    }
}
