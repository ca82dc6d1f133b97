/*
 * Converts one JSON shop object into a Commercant, copying text, contact, location, beacon and
 * media fields. Missing keys take the opt* defaults: "" for strings, 0 for numbers and NaN for
 * coordinates. Two text fields are rewritten for HTML display.
 */
package com.qualetor.astragale.manager.parsing;

import com.qualetor.astragale.BDD.object.Commercant;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CommerceParsage {
    private static final String ID_COMMERCE = "nid";
    private static final String TITRE = "titre";
    private static final String CATEGORIE = "categorie";
    private static final String ID_BEACON = "id_beacon_android";
    private static final String DESCRIPTION = "description_text";
    private static final String ADRESSE = "street";
    private static final String PUBLICATION = "publication_timestamp";
    private static final String UPDATE = "update_timestamp";
    private static final String LIEU_ID = "lieu_id";
    private static final String IMAGE = "image";
    private static final String LATITUDE = "lat";
    private static final String LONGITUDE = "lon";
    private static final String COURRIEL = "courriel";
    private static final String PHONE = "phone";
    private static final String URL = "url";
    private static final String CATEGORIE_TITLE = "categorie_title";
    private static final String OUVERTURE = "open_hours";
    private static final String BEACON = "beacon_id";
    private static final String CODE_POSTAL = "codepost";
    private static final String VILLE = "city";
    private static final String VIDEO_URL = "video";
    private static final String LABEL_AUDIO = "label_audio_btn";

    public static Commercant ajouterItem(JSONObject poi) throws JSONException {
        Commercant c = new Commercant();
        c.setNid(poi.optLong(ID_COMMERCE));
        c.setName(poi.optString(TITRE));
        c.setCategorie(poi.optString(CATEGORIE));
        c.setCategorieTitle(poi.optString(CATEGORIE_TITLE));
        // The timestamps are passed to Date unchanged, so they are taken as milliseconds. This
        // differs from BonPlanParsage, which multiplies by 1000. A value of 1000 here gives one
        // second after the epoch.
        c.setUpdateTimestamp(new Date(poi.optLong(UPDATE)));
        c.setPublicationTimestamp(new Date(poi.optLong(PUBLICATION)));
        c.setLieuxNid(poi.optLong(LIEU_ID));
        c.setImageUrl(poi.optString(IMAGE));
        // Newlines become <br /> so the text can be shown as HTML. A missing description is "", so
        // replace never runs on null.
        c.setDescription(poi.optString(DESCRIPTION).replace("\n", "<br />"));
        c.setCourriel(poi.optString(COURRIEL));
        c.setPhone(poi.optString(PHONE));
        c.setWebsite(poi.optString(URL));
        c.setAdresse(poi.optString(ADRESSE));
        c.setCodePostal(poi.optString(CODE_POSTAL));
        c.setVille(poi.optString(VILLE));
        // This object uses the key "lon" for longitude, while the POI parser in MSParsing reads
        // "lng". A missing or non-numeric value becomes NaN.
        c.setLatitude(poi.optDouble(LATITUDE));
        c.setLongitude(poi.optDouble(LONGITUDE));
        // beacon_id is read as a long, and id_beacon_android as a string, into two separate
        // fields.
        c.setIdBeaconDrupal(poi.optLong(BEACON));
        c.setIdBeacon(poi.optString(ID_BEACON));
        // Opening hours get the same newline to <br /> rewrite as the description.
        c.setOuverture(poi.optString(OUVERTURE).replace("\n", "<br />"));
        c.setLabelAudio(poi.optString(LABEL_AUDIO));
        c.setVideo(poi.optString(VIDEO_URL));

        return c;
    }
}
