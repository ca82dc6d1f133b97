/*
 * Converts one JSON itinerary into an Itinary: its metadata, two GeoJSON strings, and an ordered
 * list of links to its points of interest. Each link is an IsPoiOfIti holding the itinerary nid,
 * the POI id and its "order" position. When "pois" is missing, the link list is empty rather than
 * null.
 */
package com.qualetor.astragale.manager.parsing;

import android.util.Log;

import com.qualetor.astragale.BDD.object.IsPoiOfIti;
import com.qualetor.astragale.BDD.object.Itinary;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItiParsage {
    private static final String ID_ITI = "id";
    private static final String TITRE = "libelle";
    private static final String DESCRIPTOIN = "description";
    private static final String IMAGE = "image";
    private static final String DISTANCE = "distance";
    private static final String DUREE = "duree";
    private static final String POLYGONE = "geojson_limites";
    private static final String GEOJSON = "geojson";
    private static final String POIS = "pois";
    private static final String ORDER = "order";
    private static final String AFFICHER_JEU = "afficher_jeu";
    private static final String MESSAGE = "message_fin_jeu";

    public static Itinary ajouterItem(JSONObject iti) throws JSONException {
        Itinary itineraire = new Itinary();
        itineraire.setNid(iti.optLong(ID_ITI));
        itineraire.setTitle(iti.optString(TITRE));
        itineraire.setDescription(iti.optString(DESCRIPTOIN));
        itineraire.setImageUrl(iti.optString(IMAGE));
        // duree is read as a double. A missing value gives NaN.
        itineraire.setDuration(iti.optDouble(DUREE));
        // The distance is scaled by 1000, so 2.5 becomes 2500.0. A missing distance stays NaN,
        // because NaN times 1000 is NaN.
        itineraire.setDistance(iti.optDouble(DISTANCE)*1000);
        // Only an afficher_jeu value of exactly 1 sets the flag. 0, any other number or a missing
        // key gives false.
        itineraire.setNeedHere(iti.optInt(AFFICHER_JEU) == 1);
        itineraire.setMessageEnd(iti.optString(MESSAGE));
        // The route GeoJSON and the boundary polygon are stored as raw strings and are not parsed
        // here.
        itineraire.setGeoJson(iti.optString(GEOJSON));
        Log.d("WS", "geo iti > " + itineraire.getGeoJson());
        itineraire.setPolygone(iti.optString(POLYGONE));

        Log.d("WS", "nid iti > " + itineraire.getNid());

        // Links carry itineraire.getNid(), so the itinerary nid must be set first.
        List<IsPoiOfIti> listeAsso = new ArrayList<IsPoiOfIti>();
        JSONArray listPoi = iti.optJSONArray(POIS);
        for (int i = 0; listPoi != null && i < listPoi.length(); i++) {
            IsPoiOfIti asso = new IsPoiOfIti();
            asso.setNidIti(itineraire.getNid());
            // The nested POI entries use the same "id" key as the itinerary, so the ID_ITI
            // constant is reused to read the POI id.
            asso.setNidPoi(listPoi.getJSONObject(i).optLong(ID_ITI));
            // "order" sets the position of the POI in the route. The list itself keeps JSON array
            // order.
            asso.setIndex(listPoi.getJSONObject(i).optInt(ORDER));
            listeAsso.add(asso);
        }
        itineraire.setListAssoItiPoi(listeAsso);
        return itineraire;
    }
}
