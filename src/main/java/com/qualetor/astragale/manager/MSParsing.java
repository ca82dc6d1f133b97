/*
 * Turns server JSON objects into domain objects: a point of interest with its tabs and buttons, or
 * a quiz question. Each nested class holds the JSON key names as constants and has one static
 * ajouterItem method that reads one object. Fields are read with the opt* getters, so a missing
 * key gives a default instead of an exception: 0 for numbers, "" for strings, NaN for doubles, and
 * null for arrays. A JSONException can only come from getJSONObject on an array entry that is not
 * an object.
 */
package com.qualetor.astragale.manager;

import android.util.Log;

import com.qualetor.astragale.BDD.object.POIButton;
import com.qualetor.astragale.BDD.object.POITab;
import com.qualetor.astragale.BDD.object.PointOfInterest;
import com.qualetor.astragale.BDD.object.Question;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MSParsing {


    /**
     * Key names for a point-of-interest object and for the entries in its "ecrans" (tabs) and
     * "boutons" (buttons) arrays.
     */
    public static class POIParsage {
        private static final String ID = "id";
        private static final String TITRE = "nom";
        private static final String IMAGE = "image";
        private static final String LATITUDE = "lat";
        private static final String LONGITUDE = "lng";
        private static final String LIEUX_ID = "lieu";
        /**
         * Two different beacon keys are read. id_beacon_android is kept as a string in idBeacon,
         * and id_beacon is kept as a long in idBeaconDrupal.
         */
        private static final String ID_BEACON = "id_beacon_android";
        private static final String NID_BEACON = "id_beacon";
        private static final String BEACON_DETECTION = "beacon_detection";
        private static final String ECRANS = "ecrans";
        private static final String INDEX = "order";
        private static final String BOUTONS = "boutons";
        private static final String LIBELLE = "libelle";
        private static final String TYPE = "type";


        private static final String TEXTE = "texte";
        private static final String BANDEAU = "image_bandeau";
        private static final String NAME_VUE_ZIP = "name_vue_in_zip";
        private static final String VIDEO = "video";
        private static final String VIDEO_LIBELLE = "label_video_btn";
        private static final String AUDIO_LIBELLE = "label_audio_btn";
        private static final String SRT = "video_soustitre";
        private static final String AUDIO = "audio";
        private static final String LEXIQUE = "lexique";
        private static final String URL = "url";
        private static final String FICHIER_VUE = "fichier_vue_360";
        private static final String URL_VUE = "url_vue";


        /**
         * Builds a child point of interest (isParent is false) with its tab list and button list.
         * Both lists are set even when empty, so callers never get null lists from here.
         */
        public static PointOfInterest ajouterItem(JSONObject poi) throws JSONException {
            PointOfInterest p = new PointOfInterest();

            // The nid must be set first, because the tab and button loops below copy it into each
            // child through p.getNid().
            p.setNid(poi.optLong(ID));
            p.setName(poi.optString(TITRE));
            // optDouble returns NaN for a missing or non-numeric lat/lng, not 0, so code using
            // these coordinates must handle NaN.
            p.setLatitude(poi.optDouble(LATITUDE));
            p.setLongitude(poi.optDouble(LONGITUDE));
            p.setNidParent(poi.optLong(LIEUX_ID));
            p.setIdBeacon(poi.optString(ID_BEACON));
            p.setIdBeaconDrupal(poi.optLong(NID_BEACON));
            p.setLevelDetectionBeacon(poi.optInt(BEACON_DETECTION));
            p.setImageUrl(poi.optString(IMAGE));
            p.setIsParent(false);


            List<POITab> tabs = new ArrayList<POITab>();
            // optJSONArray returns null when "ecrans" is missing or is not an array. The loop
            // condition checks for null, so the list simply stays empty.
            JSONArray tabsJson = poi.optJSONArray(ECRANS);

            // Each tab keeps its "order" value as its index and is added in JSON array order, so
            // sorting is left to the reader. A missing array gives no tabs.
            for (int i = 0; tabsJson != null && i < tabsJson.length(); i++) {
                POITab poiTab = new POITab();

                // getJSONObject throws JSONException if an entry is not an object. That exception
                // aborts the whole POI, not just this tab.
                poiTab.setNid(tabsJson.getJSONObject(i).optLong(ID));
                poiTab.setTitle(tabsJson.getJSONObject(i).optString(TITRE));

                poiTab.setDescription(tabsJson.getJSONObject(i).optString(TEXTE));
                poiTab.setIndex(tabsJson.getJSONObject(i).optInt(INDEX));
                // The owning POI id links each tab back to its parent record.
                poiTab.setIdPOI(p.getNid());
                poiTab.setImageUrl(tabsJson.getJSONObject(i).optString(IMAGE));
                poiTab.setHeadImageUrl(tabsJson.getJSONObject(i).optString(BANDEAU));
                poiTab.setView360(tabsJson.getJSONObject(i).optString(NAME_VUE_ZIP));
                poiTab.setVideo(tabsJson.getJSONObject(i).optString(VIDEO));
                poiTab.setAudioL(tabsJson.getJSONObject(i).optString(AUDIO_LIBELLE));
                poiTab.setVideoL(tabsJson.getJSONObject(i).optString(VIDEO_LIBELLE));
                Log.d("WS", "libelle audio > " + tabsJson.getJSONObject(i).optString(AUDIO_LIBELLE));
                poiTab.setSrt(tabsJson.getJSONObject(i).optString(SRT));
                poiTab.setAudio(tabsJson.getJSONObject(i).optString(AUDIO));
                poiTab.setLexique(tabsJson.getJSONObject(i).optString(LEXIQUE));
                tabs.add(poiTab);
            }
            p.setTabs(tabs);

            List<POIButton> buttons = new ArrayList<POIButton>();
            JSONArray buttonsJson = poi.optJSONArray(BOUTONS);

            // The buttons loop follows the same rules as the tabs loop: it is skipped when the
            // array is absent, and list order is JSON order.
            for (int i = 0; buttonsJson != null && i < buttonsJson.length(); i++) {
                POIButton poiButton = new POIButton();

                poiButton.setTitle(buttonsJson.getJSONObject(i).optString(LIBELLE));
                poiButton.setUrl(buttonsJson.getJSONObject(i).optString(URL));
                poiButton.setIndex(buttonsJson.getJSONObject(i).optInt(INDEX));
                poiButton.setIdPoi(p.getNid());
                // optString gives "" for a missing type, so the equals calls below cannot fail on
                // null, and a missing or unknown type ends up as 0.
                String type = buttonsJson.getJSONObject(i).optString(TYPE);
                // Button type codes: 20 agenda, 21 restaurant, 10 url, 0 unknown
                if(type.equals("sitra_agenda"))
                    poiButton.setType(20);
                else if(type.equals("sitra_restaurant"))
                    poiButton.setType(21);
                else if(type.equals("url"))
                    poiButton.setType(10);
                else
                    poiButton.setType(0);
                buttons.add(poiButton);
            }
            p.setButtons(buttons);

            return p;
        }
    }

    /**
     * Key names for a question object. It refers to its point of interest and its itinerary by id.
     */
    public static class QuestionParsage {

        private static final String ID = "id";
        private static final String QUESTION = "question";
        private static final String POINT = "nb_points";

        private static final String REPONSE1 = "reponse_1";
        private static final String REPONSE2 = "reponse_2";
        private static final String REPONSE3 = "reponse_3";
        private static final String REPONSE4 = "reponse_4";
        private static final String REPONSE5 = "reponse_5";
        private static final String BONNE_REPONSE = "bonne_reponse";
        private static final String ORDER = "ordre_question";

        private static final String POI = "poi";
        private static final String ITINERAIRE = "itineraire";

        /**
         * Builds one question with up to five answer texts, the point value and the correct answer
         * number. Any missing answer becomes "".
         */
        public static Question ajouterItem(JSONObject question) throws JSONException {
            Question jeu = new Question();
            jeu.setNid(question.optLong(ID));
            jeu.setQuestion(question.optString(QUESTION));
            jeu.setIdPoi(question.optLong(POI));
            jeu.setIdIti(question.optLong(ITINERAIRE));
            jeu.setProposition1(question.optString(REPONSE1));
            jeu.setProposition2(question.optString(REPONSE2));
            jeu.setProposition3(question.optString(REPONSE3));
            jeu.setProposition4(question.optString(REPONSE4));
            jeu.setProposition5(question.optString(REPONSE5));
            jeu.setValue(question.optInt(POINT));
            jeu.setAnwserReal(question.optInt(BONNE_REPONSE));
            Log.d("WS", "new question >> " + jeu.getQuestion());
            // Every parsed question starts with a user answer of 0, whatever the JSON holds.
            jeu.setAnwserUser(0);
            // ordre_question gives the position of the question. A missing value becomes 0.
            jeu.setIndex(question.optInt(ORDER));

            return jeu;
        }

    }

}
