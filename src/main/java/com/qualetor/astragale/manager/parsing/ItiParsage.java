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

    /**
     * Builds an itinerary and its POI links; a missing numeric key gives 0, and a missing duration
     * or distance gives NaN.
     */
    public static Itinary ajouterItem(JSONObject iti) throws JSONException {
        Itinary i = new Itinary();
        i.setNid(iti.optLong(ID_ITI));
        i.setTitle(iti.optString(TITRE));
        i.setDescription(iti.optString(DESCRIPTOIN));
        i.setImageUrl(iti.optString(IMAGE));
        i.setDuration(iti.optDouble(DUREE));
        // Scaled by 1000, so a distance of 2.5 is stored as 2500.
        i.setDistance(iti.optDouble(DISTANCE)*1000);
        int a = iti.optInt(AFFICHER_JEU);
        // Only the exact value 1 turns this on; 0, a missing key or any other number leaves it
        // off.
        i.setNeedHere((a == 1));
        i.setMessageEnd(iti.optString(MESSAGE));
        i.setGeoJson(iti.optString(GEOJSON));
        Log.d("WS", "geo iti > " + i.getGeoJson());
        i.setPolygone(iti.optString(POLYGONE));

        Log.d("WS", "nid iti > " + i.getNid());

        // Links carry i.getNid(), so the itinerary nid must be set first.
        List<IsPoiOfIti> paI = new ArrayList<IsPoiOfIti>();
        JSONArray listPoi = iti.optJSONArray(POIS);
        for (int b = 0; listPoi != null && b < listPoi.length(); b++) {
            IsPoiOfIti ia = new IsPoiOfIti();
            ia.setNidIti(i.getNid());
            // Each POI entry uses the same "id" key as the itinerary, and its "order" becomes the
            // link index.
            ia.setNidPoi(listPoi.getJSONObject(b).optLong(ID_ITI));
            ia.setIndex(listPoi.getJSONObject(b).optInt(ORDER));
            paI.add(ia);
        }
        i.setListAssoItiPoi(paI);
        return i;
    }
}
