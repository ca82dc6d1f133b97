/*
 * Central constants for the app: server base addresses, storage folders built from the package
 * name, builders for back-office download and beacon URLs, JSON file names, profile point
 * thresholds and action-bar button identifiers. The nested static classes only group the values.
 * Nothing here holds state, so every member can be read in any order.
 */
package com.qualetor.astragale.constante;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class Constantes {

    public static final String QUALETOR_URL = "http://studio.example";
    public static final String ASTRAGALE_URL = "http://portal.example";
    /**
     * Builds the app folder under the primary external storage root, giving
     * <root>/Android/data/<package name>/. It always ends with a slash so callers can append a
     * file name directly.
     */
    public static final String PATH_DIR(Context c) {
        return Environment.getExternalStorageDirectory() + File.separator + "Android/data/"
                + c.getPackageName() + "/";
    }

    /**
     * Same idea under the shared public Pictures folder, giving <Pictures>/<package name>/ with a
     * trailing slash.
     */
    public static final String PATH_DIR_PHOTO(Context c) {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/"
                + c.getPackageName() + "/";
    }

    /**
     * Chemin pour le multimédia dans les dossiers
     *
     */
    public static class MultimediaDossiers {

        /**
         * Relative sub-folder names, one per media kind.
         */
        public static final String CHEMIN_PHOTO = "photo";
        public static final String CHEMIN_AUDIO = "audio";
        public static final String CHEMIN_VIDEO = "video";
        public static final String CHEMIN_VUE360 = "vue360";
        public static final String CHEMIN_PLAN = "plan";
    }

    /**
     * Fichiers Back office (.json, .zip)
     *
     */
    public static class FluxBackOffice {

        public static final String ZIP_DATA_FULL(String domaine, String langue) {
            String url = null;
            Log.d("WS", "langue >> " + langue);
            // Only fr, it, es and nl get their own archive. Any other code, including an
            // upper-case FR, falls back to English, so de yields astragale_data_en.zip. langue
            // must not be null, because equals is called on it.
            if (!langue.equals("fr") && !langue.equals("it") && !langue.equals("es") && !langue.equals("nl")) {

                url = "http://" + domaine + "/sites/portal-site.example/files/export/" + domaine + "/astragale_data_en.zip";
            } else {
                url = "http://" + domaine + "/sites/portal-site.example/files/export/" + domaine + "/astragale_data_" + langue + ".zip";

            }


            return url;
        }

        public static final String ZIP_DATA_LIGHT(String domaine, String langue) {
            String url = null;

            // Same language rule as ZIP_DATA_FULL but picks the light archive, so it gives
            // astragale_data_light_it.zip.
            if (!langue.equals("fr") && !langue.equals("it") && !langue.equals("es") && !langue.equals("nl")) {
                url = "http://" + domaine + "/sites/portal-site.example/files/export/" + domaine + "/astragale_data_light_en.zip";
            } else {
                url = "http://" + domaine + "/sites/portal-site.example/files/export/" + domaine + "/astragale_data_light_" + langue + ".zip";

            }


            return url;
        }


        public static final String UPDATE_BEACON(String domaine, String idBeacon, String niveauBatterie) {
            // The beacon id and battery level are inserted as raw path segments, without encoding,
            // under the fixed fr path.
            return "http://" + domaine + "/fr/admin/beacon/update-battery/" + idBeacon + "/" + niveauBatterie + "?cle=YOUR_API_KEY";
        }

        public static final String DETECT_BEACON(String domaine, String idSite,
                                           String idBeacon, String idNoeudEntrer) {
            // Site, beacon and entry node ids are appended as path segments in that order, so
            // callers must pass them in the same order.
            return "http://" + domaine + "/fr/admin/visite/new-visite/" + idSite + "/" + idBeacon + "/" + idNoeudEntrer + "?cle=YOUR_API_KEY";
        }

        public static final String NOM_JSON_ITINERAIRES = "itineraire_api.json";
        public static final String NOM_JSON_COMMERCANTS = "commerces_api.json";
        public static final String NOM_JSON_LIEUX = "lieux_api.json";
        public static final String NOM_JSON_QUESTIONS = "questions_api.json";
        public static final String NOM_JSON_POIS = "poi_api.json";
        public static final String NOM_JSON_BONS_PLANS = "bon_plans.json";
        public static final String NOM_JSON_PRODUITS = "produits_api.json";

        public static final String TYPE_BUTTON_AGENDA = "sitra_agenda";
        public static final String TYPE_BUTTON_RESTAURANT = "sitra_restaurant";
        public static final String TYPE_BUTTON_URL = "url";


    }

    public static class FluxExterne {
    }

    /**
     * Points de l'utilisateur
     */
    public static class PointsProfil {

        /**
         * Cumulative point thresholds for levels 2 to 4, in increasing order.
         */
        public static final int NB_POINTS_NIVEAU_2 = 100;
        public static final int NB_POINTS_NIVEAU_3 = 300;
        public static final int NB_POINTS_NIVEAU_4 = 1000;

        /**
         * Points granted per photo and per visit. A single visit reaches the level-2 threshold of
         * 100 on its own, while a photo needs ten repeats.
         */
        public static final int NB_POINT_PHOTO = 10;
        public static final int NB_POINT_VISITE = 100;




    }



    public static class BoutonsActionBar {

        /**
         * Identifiers 101 to 104 for action-bar buttons; they must stay distinct from one another.
         */
        public static final int BOUTON_ACTUALISER = 101;
        public static final int BOUTON_TELECHARGER_POI = 102;
        public static final int BOUTON_A_PROPOS = 103;
        public static final int BOUTON_TUTO = 104;


    }
}
