/*
 * Converts one JSON place object into a PointOfInterest marked as a parent, so places and the
 * child POIs from MSParsing share one type. It reads a plan image with its south-west and
 * north-east corner coordinates for overlay bounds, a boundary polygon, a centre point and several
 * 0/1 flags. Missing doubles become NaN and missing ints become 0, so a missing flag reads as
 * false.
 */
package com.qualetor.astragale.manager.parsing;

import android.util.Log;

import com.qualetor.astragale.BDD.object.PointOfInterest;

import org.json.JSONException;
import org.json.JSONObject;

public class LieuxParsage {
    private static final String ID_LIEU = "id";
    private static final String TITRE = "nom";
    private static final String DESCRIPTION = "description";
    private static final String PLAN_IMAGE = "plan_image";
    private static final String LAT_SUD_OUEST = "lat_coord_bas_gauche";
    private static final String LON_SUD_OUEST = "lng_coord_bas_gauche";
    private static final String LAT_NORTH_EST = "lat_coord_haut_droit";
    private static final String LON_NORTH_EST = "lng_coord_haut_droit";
    private static final String POLYGONE = "geojson_limites";
    private static final String LATITUDE = "lat";
    private static final String LONGITUDE = "lon";
    private static final String IMAGE = "image";
    private static final String EARPHONE = "headphones_needed";
    private static final String SEE_USER_POSITION = "display_user_position";
    /**
     * Here id_beacon goes into the string idBeacon. MSParsing reads the same key as a long into
     * idBeaconDrupal.
     */
    private static final String ID_BEACON = "id_beacon";
    private static final String BEACON_DETECTION = "beacon_detection";
    private static final String NEEDED_FOR_POI = "needed_for_poi";


    public static PointOfInterest ajouterItem(JSONObject poi) throws JSONException {
        PointOfInterest p = new PointOfInterest();

        p.setNid(poi.optLong(ID_LIEU));
        p.setName(poi.optString(TITRE));
        p.setDescription(poi.optString(DESCRIPTION));
        p.setImagePlan(poi.optString(PLAN_IMAGE));
        // These four values give the two opposite corners of the plan image, lower-left
        // (south-west) and upper-right (north-east). Any missing corner is NaN.
        p.setSouthWestLatPlan(poi.optDouble(LAT_SUD_OUEST));
        p.setSouthWestLonPlan(poi.optDouble(LON_SUD_OUEST));
        p.setNorthEastLatPlan(poi.optDouble(LAT_NORTH_EST));
        p.setNorthEastLonPlan(poi.optDouble(LON_NORTH_EST));
        p.setPolygone(poi.optString(POLYGONE));
        p.setLatitude(poi.optDouble(LATITUDE));
        p.setLongitude(poi.optDouble(LONGITUDE));
        p.setImageUrl(poi.optString(IMAGE));
        Log.d("TEST", "need earphone >> "+ poi.optInt(EARPHONE));
        // Each flag is true only for the value 1. For example, headphones_needed = 2 gives false.
        p.setEarphone(poi.optInt(EARPHONE)==1);
        p.setSeeUserPosition(poi.optInt(SEE_USER_POSITION)==1);
        // optString returns a numeric id in its text form, so both string and number JSON values
        // are accepted.
        p.setIdBeacon(poi.optString(ID_BEACON));
        p.setLevelDetectionBeacon(poi.optInt(BEACON_DETECTION));
        // needed_for_poi = 1 sets hereTodeblock. Any other value leaves it false.
        p.setHereTodeblock(poi.optInt(NEEDED_FOR_POI)==1);

        //Si c'est un lieu, c'est forcément un parent
        p.setIsParent(true);
        return p;
    }

}
