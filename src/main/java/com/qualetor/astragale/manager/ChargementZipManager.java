/*
 * Downloads a data archive from the back office, unpacks it into a staging folder, copies its
 * media into the app's audio, photo, plan, video and 360-view folders, and parses its JSON files
 * into model lists. It then writes those lists to the local database on the main thread and stamps
 * the configuration with the update time. chargerDonnees stores the paths and the URL in the
 * singleton's fields and starts the background task, which reads those fields. The loading flag is
 * set in onPreExecute and cleared at the end of onPostExecute, so a second call meanwhile starts
 * nothing. Registered listeners are told of the start, the download progress, success or error,
 * and the end, in that order.
 */
package com.qualetor.astragale.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.qualetor.astragale.BDD.dao.BaseDAO;
import com.qualetor.astragale.BDD.object.BonPlan;
import com.qualetor.astragale.BDD.object.Commercant;
import com.qualetor.astragale.BDD.object.Configuration;
import com.qualetor.astragale.BDD.object.IsPoiOfIti;
import com.qualetor.astragale.BDD.object.Itinary;
import com.qualetor.astragale.BDD.object.POIButton;
import com.qualetor.astragale.BDD.object.POITab;
import com.qualetor.astragale.BDD.object.PointOfInterest;
import com.qualetor.astragale.BDD.object.Produit;
import com.qualetor.astragale.BDD.object.Question;
import com.qualetor.astragale.R;
import com.qualetor.astragale.constante.Constantes;
import com.qualetor.astragale.constante.MSFunctions;
import com.qualetor.astragale.manager.parsing.BonPlanParsage;
import com.qualetor.astragale.manager.parsing.CommerceParsage;
import com.qualetor.astragale.manager.parsing.ItiParsage;
import com.qualetor.astragale.manager.parsing.LieuxParsage;
import com.qualetor.astragale.manager.parsing.ProduitParsage;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

import org.json.JSONArray;
import org.json.JSONException;

public class ChargementZipManager {

    /**
     * Created eagerly when the class loads; the constructor is private, so getInstance returns
     * this one object and every caller shares its paths and loading flag.
     */
    private static ChargementZipManager ourInstance = new ChargementZipManager();

    /**
     * True from onPreExecute until the last line of onPostExecute; while it is set, chargerDonnees
     * returns without doing anything.
     */
    private boolean loading = false;

    /**
     * These paths are filled by chargerDonnees and read by doInBackground and copyFile, so they
     * must be set before the task runs; each new load overwrites them.
     */
    private String cheminZip = "";
    private String destination = "";
    private String cheminAttente = "";
    private String cheminAudio = "";
    private String cheminPhotos = "";
    private String cheminVideo = "";
    private String cheminVue = "";
    private String cheminPlan = "";

    /**
     * Chosen in chargerDonnees from the back-office URL resource and the current language, in its
     * full or light form.
     */
    private String urlString = "";

    public static ChargementZipManager getInstance() {
        return ourInstance;
    }

    private ChargementZipManager() {
    }

    /**
     * Each add/remove only affects this list; listeners are called in the order they were added.
     * The list is copied on each change, so a screen may add or remove a listener while the worker
     * thread reports progress.
     */
    private final Collection<ZipChargementListener> loadListeners = new CopyOnWriteArrayList<>();

    /**
     * Starts a load unless one is already running. Every path is built by appending to
     * Constantes.PATH_DIR, and that base folder is created first if it is not a directory.
     */
    public void chargerDonnees(Context context, boolean full) {
        if (!loading) {
            File fold = new File(Constantes.PATH_DIR(context));
            if (!fold.isDirectory()) {
                Log.v("TEST", " dossier existe pas");
                fold.mkdir();
                Log.v("WS", " creation dosier >> " + Constantes.PATH_DIR(context));
            }
            cheminZip = Constantes.PATH_DIR(context) + "/zip_attente/data.zip";
            destination = Constantes.PATH_DIR(context) + "zip_attente/data";
            cheminAttente = Constantes.PATH_DIR(context) + "zip_attente";
            cheminAudio = Constantes.PATH_DIR(context) + "audio";
            cheminPhotos = Constantes.PATH_DIR(context) + "photo";
            cheminPlan = Constantes.PATH_DIR(context) + "plan";
            cheminVideo = Constantes.PATH_DIR(context) + "video";
            cheminVue = Constantes.PATH_DIR(context) + "vue360";
            File atente = new File(cheminAttente);

            // mkdir also returns false when the staging folder already exists, so this warning
            // does not stop the load.
            if (!atente.mkdir()) {
                Log.w("directory not created", "directory not created");
            }

            // With full true the full archive URL is used; otherwise the light one is used. Both
            // take the same back-office base and language.
            if (full) {
                urlString = Constantes.FluxBackOffice.ZIP_DATA_FULL(context.getString(R.string.back_office_url), MSFunctions.getLangueCurrent());
            } else {
                urlString = Constantes.FluxBackOffice.ZIP_DATA_LIGHT(context.getString(R.string.back_office_url), MSFunctions.getLangueCurrent());
            }

            // AsyncTask runs onPreExecute synchronously on the calling thread, so the loading flag
            // is already true when execute returns.
            new ChargementAsync().execute(context);

        }
    }

    /**
     * Runs the whole load: download, unzip, media copy and JSON parsing in doInBackground, then
     * database writes and listener callbacks in onPostExecute. The lists collect parsed objects.
     * listeTab, listeButton and listeAssoItiPois are filled as side effects of the POI and
     * itinerary parsers, not from files of their own.
     */
    private class ChargementAsync extends AsyncTask<Context, Integer, Integer> {

        /**
         * Set from the execute argument in doInBackground, then reused by onPostExecute to open
         * the database.
         */
        Context context;

        private List<PointOfInterest> listePOIs = new ArrayList<>();
        private List<POITab> listeTab = new ArrayList<>();
        private List<POIButton> listeButton = new ArrayList<>();
        private List<Itinary> listeItis = new ArrayList<>();
        private List<IsPoiOfIti> listeAssoItiPois = new ArrayList<>();
        private List<Question> listeQuestions = new ArrayList<>();
        private List<Commercant> listeCommercants = new ArrayList<>();
        private List<BonPlan> listeBonPlen = new ArrayList<>();
        private List<Produit> listeProduits = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = true;
            preExecute();
        }

        @Override
        protected Integer doInBackground(Context... params) {

            context = params[0];

            //****************************  DOWN LOAD ZIP *********************************
            int taille;
            URL url = null;
            try {
                url = new URL(urlString);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return -1;
            }
            HttpURLConnection urlConnection = null;
            try {
                urlConnection = (HttpURLConnection) url.openConnection();
            } catch (IOException e) {
                e.printStackTrace();
                return -1;
            }

            long total = 0;
            // getContentLength gives -1 when the server sends no length, which makes a maximum of
            // 0. Progress is counted in units of 1000 bytes, so a 2,500,000-byte archive gives a
            // maximum of 2500.
            taille = urlConnection.getContentLength();
            updateMax(taille / 1000);
            InputStream in = null;
            OutputStream output = null;
            try {
                in = new BufferedInputStream(urlConnection.getInputStream());
                output = new FileOutputStream(cheminZip);

                byte data[] = new byte[1024];

                int count;
                while ((count = in.read(data)) != -1) {
                    total += count;
                    output.write(data, 0, count);
                    // Reports the running total in thousands after each read of at most 1024
                    // bytes; for example, 3,000 bytes read so far reports 3.
                    updateDownload((int) (total / 1000));
                }
                output.flush();
                output.close();
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
                // Any read or write failure returns -1, which onPostExecute turns into the error
                // callback.
                return -1;
            } finally {
                // Closed here too when the transfer fails midway; a second close does nothing.
                try {
                    if (output != null) output.close();
                    if (in != null) in.close();
                } catch (IOException e) {
                    // NOOP
                }
                urlConnection.disconnect();
            }


            //********************************************* UNZIP *********************************
            try {
                // Every entry name is checked before anything is extracted. One entry that
                // resolves outside destination after canonicalisation, such as "../x", makes the
                // task return -1 with nothing extracted.
                ZipFile zipFile = new ZipFile(cheminZip);
                if (zipFile.isEncrypted()) {
                    zipFile.setPassword("");
                }
                String destinationCanonique = new File(destination).getCanonicalPath();
                for (Object header : zipFile.getFileHeaders()) {
                    FileHeader fileHeader = (FileHeader) header;
                    String cheminCible = new File(destination, fileHeader.getFileName()).getCanonicalPath();
                    // Adding the separator keeps a sibling folder such as data2 from passing as
                    // inside data; an entry that resolves to destination itself is allowed.
                    if (!cheminCible.equals(destinationCanonique)
                            && !cheminCible.startsWith(destinationCanonique + File.separator)) {
                        Log.e("ZIP", "entree hors dossier >> " + fileHeader.getFileName());
                        return -1;
                    }
                }
                zipFile.extractAll(destination);
            } catch (ZipException e) {
                Log.e("ZIP", "exception dezip >> " + e);

                return -1;
            } catch (IOException e) {
                Log.e("ZIP", "exception dezip >> " + e);

                return -1;
            }

            Log.e("WS", "dezipOK >> ");

            //**************************************************** AUDIO
            copyFile(destination + "/Audio", cheminAudio);
            //**************************************************** PHOTOS
            copyFile(destination + "/Photos", cheminPhotos);
            //**************************************************** PLAN
            copyFile(destination + "/Plan/Android", cheminPlan);
            //**************************************************** VIDEO
            copyFile(destination + "/Videos", cheminVideo);

            //**************************************************** 360

            File vue = new File(destination + "/Vues");
            // Each entry under Vues is taken as one view folder. Its files and those of its cubic,
            // media/photos and thumbs subfolders are copied into the matching folders under
            // cheminVue. Files of the same name from two views therefore land on the same target,
            // and the later copy replaces the earlier one.
            if (vue.exists()) {
                File[] files = vue.listFiles();
                for (int i = 0; i < files.length; i++) {
                    String nomDossier = files[i].getName();
                    copyFile(destination + "/Vues/" + nomDossier, cheminVue);
                    copyFile(destination + "/Vues/" + nomDossier + "/cubic", cheminVue + "/cubic");
                    copyFile(destination + "/Vues/" + nomDossier + "/media/photos", cheminVue + "/media/photos");
                    copyFile(destination + "/Vues/" + nomDossier + "/thumbs", cheminVue + "/thumbs");
                }
            }

            //*******************************************  NOUVEAUX LIEUX********************************
            try {
                // Each block below reads one file of the unpacked folder into a string, parses it
                // as a JSON array and adds the results to a list. Any exception, including a
                // missing file, deletes the staging folder and returns -1, so the files after it
                // are not read.
                File fichierAPI = new File(destination + "/lieux_api.json");
                InputStream is = new BufferedInputStream(new FileInputStream(fichierAPI));
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();

                String dataJSON = new String(buffer, "UTF-8");
                JSONArray jsonArray = new JSONArray(dataJSON);

                Log.d("WS", "LIEUX >> " + dataJSON);

                // Places and the POIs parsed next share listePOIs, with places first.
                listePOIs.addAll(parseJSONReceivedLieux(jsonArray));
            } catch (Exception e) {
                deleteDir(new File(cheminAttente));
                Log.e("WS", "exception lieu >> " + e);
                return -1;
            }
            //*******************************************  POI********************************
            try {
                File fichierAPI = new File(destination + "/poi_api.json");
                InputStream is = new BufferedInputStream(new FileInputStream(fichierAPI));
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();

                String dataJSON = new String(buffer, "UTF-8");
                JSONArray jsonArray = new JSONArray(dataJSON);

                // This parse also fills listeTab and listeButton from each POI it returns.
                listePOIs.addAll(parseJSONReceivedPois(jsonArray));
            } catch (Exception e) {
                Log.e("WS", "exception poi >> " + e);
                deleteDir(new File(cheminAttente));
                return -1;
            }

            //********************************************** ITIS ****************************
            try {
                File fichierAPI = new File(destination + "/itineraire_api.json");
                InputStream is = new BufferedInputStream(new FileInputStream(fichierAPI));
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();

                String dataJSON = new String(buffer, "UTF-8");
                JSONArray jsonArray = new JSONArray(dataJSON);

                // This parse also fills listeAssoItiPois with each itinerary's POI links.
                listeItis.addAll(parseJSONReceivedIti(jsonArray));
            } catch (Exception e) {
                Log.e("WS", "exception poi >> " + e);
                deleteDir(new File(cheminAttente));
                return -1;
            }

            //********************************************** QUESTIONS ****************************
            try {
                File fichierAPI = new File(destination + "/questions_api.json");
                InputStream is = new BufferedInputStream(new FileInputStream(fichierAPI));
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();

                String dataJSON = new String(buffer, "UTF-8");
                JSONArray jsonArray = new JSONArray(dataJSON);

                listeQuestions.addAll(parseJSONReceivedQuestion(jsonArray));
            } catch (Exception e) {
                Log.e("WS", "exception poi >> " + e);
                deleteDir(new File(cheminAttente));
                return -1;
            }


            try {
                File fichierAPI = new File(destination + "/commerces_api.json");
                InputStream is = new BufferedInputStream(new FileInputStream(fichierAPI));
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();

                String dataJSON = new String(buffer, "UTF-8");
                JSONArray jsonArray = new JSONArray(dataJSON);

                listeCommercants.addAll(parseJSONReceivedCommercants(jsonArray));
            } catch (Exception e) {
                Log.e("WS", "exception poi >> " + e);
                deleteDir(new File(cheminAttente));
                return -1;
            }

            try {
                File fichierAPI = new File(destination + "/bon_plans.json");
                InputStream is = new BufferedInputStream(new FileInputStream(fichierAPI));
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();

                String dataJSON = new String(buffer, "UTF-8");
                JSONArray jsonArray = new JSONArray(dataJSON);

                listeBonPlen.addAll(parseJSONReceivedBonPlans(jsonArray));
            } catch (Exception e) {
                Log.e("WS", "exception poi >> " + e);
                deleteDir(new File(cheminAttente));
                return -1;
            }

            try {
                File fichierAPI = new File(destination + "/produits_api.json");
                InputStream is = new BufferedInputStream(new FileInputStream(fichierAPI));
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();

                String dataJSON = new String(buffer, "UTF-8");
                JSONArray jsonArray = new JSONArray(dataJSON);

                listeProduits.addAll(parseJSONReceivedProduits(jsonArray));
            } catch (Exception e) {
                Log.e("WS", "exception poi >> " + e);
                deleteDir(new File(cheminAttente));
                return -1;
            }

            // The staging folder is removed only after every file has been parsed; the media
            // copied earlier stays in its target folders.
            deleteDir(new File(cheminAttente));
            // 0 is the only success value; every failure path returns -1.
            return 0;
        }

        /**
         * Runs on the main thread. On 0, all lists are written in this order, the configuration's
         * last zip update is set to now, and success is reported; any other result reports an
         * error. postExecute and the loading reset follow in both cases, so listeners always hear
         * success or error before the end callback.
         */
        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            Log.v("WS", "result >> " + result);


            if (result == 0) {
                Log.v("[AGENDA FLUX]", "chargement flux ok poi >> " + listePOIs.size());
                Log.v("[AGENDA FLUX]", "chargement flux ok tab >> " + listeTab.size());
                Log.v("[AGENDA FLUX]", "chargement flux ok asso >> " + listeAssoItiPois.size());
                Log.v("[AGENDA FLUX]", "chargement flux ok question >> " + listeQuestions.size());
                Log.v("TEST", "chargement comemrca >> " + listeCommercants.size());
                //INSERT ALL IN BDD
                BaseDAO base = new BaseDAO(context);
                // One open connection serves every insert and the configuration update, and it is
                // closed before listeners are told of success.
                base.open();

                // POIs and questions go through insert-or-update methods, while the other lists
                // use the insert methods.
                base.insertOrUpdatePoiList(listePOIs);
                base.insertTabList(listeTab);
                base.insertButtonList(listeButton);
                base.insertItinaryList(listeItis);
                base.insertItinaryPoiAssoList(listeAssoItiPois);
                base.insertOrUpdateQuestionList(listeQuestions);

                base.insertBonsPlansList(listeBonPlen);
                base.insertCommercantsList(listeCommercants);
                base.insertProduitsList(listeProduits);

                // The configuration returned here gets the moment the inserts finished as its last
                // zip update date.
                Configuration config = base.selectUniqueConfiguration();
                config.setLastUpdateZip(new Date());
                base.updateConfig(config);

                base.close();
                success();
            } else {
                error();
            }

            postExecute();
            // Cleared only after every callback, so a listener that calls chargerDonnees from
            // inside a callback is ignored.
            loading = false;
        }

        /**
         * Deletes depth first, removing children before their folder. The first failure stops the
         * walk and returns false, leaving the rest in place. A plain file is simply deleted, and a
         * path that does not exist returns false from delete.
         */
        public boolean deleteDir(File dir) {
            if (dir.isDirectory()) {
                String[] children = dir.list();
                for (int i = 0; i < children.length; i++) {
                    boolean success = deleteDir(new File(dir, children[i]));
                    if (!success) {
                        return false;
                    }
                }
            }
            return dir.delete();
        }

        /**
         * Turns each array element into a place. optJSONObject yields null for an element that is
         * not an object, and any element for which the parser returns null is skipped, so the list
         * may be shorter than the array.
         */
        public List<PointOfInterest> parseJSONReceivedLieux(JSONArray ajson) throws JSONException {
            List<PointOfInterest> listePois = new ArrayList<>();
            for (int i = 0; i < ajson.length(); i++) {
                PointOfInterest poi = LieuxParsage.ajouterItem(ajson.optJSONObject(i));
                if (poi != null) {
                    listePois.add(poi);
                }
            }
            return listePois;
        }

        /**
         * Uses the same loop as for places, but also appends each POI's tabs and buttons to the
         * task's shared lists, so those lists grow even though only the POIs are returned.
         */
        public List<PointOfInterest> parseJSONReceivedPois(JSONArray ajson) throws JSONException {
            List<PointOfInterest> listePois = new ArrayList<>();
            for (int i = 0; i < ajson.length(); i++) {
                PointOfInterest poi = MSParsing.POIParsage.ajouterItem(ajson.optJSONObject(i));
                if (poi != null) {
                    listePois.add(poi);
                    listeTab.addAll(poi.getTabs());
                    listeButton.addAll(poi.getButtons());
                }
            }
            return listePois;
        }

        /**
         * The local listeItis hides the task field of the same name; the caller fills that field
         * from the return value, while the links go straight into listeAssoItiPois.
         */
        public List<Itinary> parseJSONReceivedIti(JSONArray ajson) throws JSONException {
            List<Itinary> listeItis = new ArrayList<>();
            for (int i = 0; i < ajson.length(); i++) {
                Itinary iti = ItiParsage.ajouterItem(ajson.optJSONObject(i));
                if (iti != null) {
                    listeItis.add(iti);
                    listeAssoItiPois.addAll(iti.getListAssoItiPoi());
                }
            }
            return listeItis;
        }

        /**
         * Questions, merchants, good deals and products below use the same skip-on-null loop, with
         * no side lists.
         */
        public List<Question> parseJSONReceivedQuestion(JSONArray ajson) throws JSONException {
            List<Question> questions = new ArrayList<>();
            for (int i = 0; i < ajson.length(); i++) {
                Question question = MSParsing.QuestionParsage.ajouterItem(ajson.optJSONObject(i));
                if (question != null) {
                    questions.add(question);
                }
            }
            return questions;
        }

        public List<Commercant> parseJSONReceivedCommercants(JSONArray ajson) throws JSONException {
            List<Commercant> listeComs = new ArrayList<>();
            for (int i = 0; i < ajson.length(); i++) {
                Commercant commercant = CommerceParsage.ajouterItem(ajson.optJSONObject(i));
                if (commercant != null) {
                    listeComs.add(commercant);
                }
            }
            return listeComs;
        }

        public List<BonPlan> parseJSONReceivedBonPlans(JSONArray ajson) throws JSONException {
            List<BonPlan> listeBonPlans = new ArrayList<>();
            for (int i = 0; i < ajson.length(); i++) {
                BonPlan bonPlan = BonPlanParsage.ajouterItem(ajson.optJSONObject(i));
                if (bonPlan != null) {
                    listeBonPlans.add(bonPlan);
                }
            }
            return listeBonPlans;
        }

        public List<Produit> parseJSONReceivedProduits(JSONArray ajson) throws JSONException {
            List<Produit> listeProduits = new ArrayList<>();
            for (int i = 0; i < ajson.length(); i++) {
                Produit produit = ProduitParsage.ajouterItem(ajson.optJSONObject(i));
                if (produit != null) {
                    listeProduits.add(produit);
                }
            }
            return listeProduits;
        }
    }

    /**
     * Copies only the plain files directly inside src into dest under the same names, replacing
     * files already there. Subfolders are skipped, and a missing src does nothing. dest is not
     * created here, so if it does not exist every copy fails and is only logged. Each failure is
     * logged and the next file is still tried, so the caller never learns of a failed copy.
     */
    private void copyFile(String src, String dest) {
        File dossierSource = new File(src);
        if (!dossierSource.exists()) {
            return;
        }
        File[] files = dossierSource.listFiles();
        Log.d("WS", "copy from zip >> " + src + " (" + files.length + ")");
        for (int i = 0; i < files.length; i++) {
            Log.d("Files", "FileName:" + files[i].getName());
            if (files[i].isFile()) {
                InputStream in = null;
                OutputStream out = null;
                try {
                    File destFile = new File(dest, files[i].getName());
                    out = new FileOutputStream(destFile);
                    in = new FileInputStream(files[i]);
                    MSFunctions.copyFile(in, out);
                } catch (IOException e) {
                    Log.e("tag", "Failed to copy asset file: " + files[i].getName(), e);
                } finally {
                    // Each stream is closed in its own try, so a failure closing the input still
                    // lets the output be closed.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            // NOOP
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            // NOOP
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns a new array, so changing it leaves the registrations untouched.
     */
    public ZipChargementListener[] getLoadListeners() {
        return loadListeners.toArray(new ZipChargementListener[]{});
    }

    /**
     * Adding the same listener twice registers it twice, so it is called twice per event;
     * removeLoadListener drops one occurrence.
     */
    public void addLoadListener(ZipChargementListener l) {
        this.loadListeners.add(l);
    }

    public void removeLoadListener(ZipChargementListener l) {
        this.loadListeners.remove(l);
    }

    /**
     * Callbacks iterate a snapshot of the list, so a listener added or removed meanwhile, even from
     * inside a callback, takes effect from the next call.
     */
    private void error() {
        for (ZipChargementListener listener : loadListeners) {
            listener.errorZip();
        }
    }

    private void success() {
        for (ZipChargementListener listener : loadListeners) {
            listener.successZip();
        }
    }

    private void preExecute() {
        for (ZipChargementListener listener : loadListeners) {
            listener.onPreExecuteZip();
        }
    }

    private void postExecute() {
        for (ZipChargementListener listener : loadListeners) {
            listener.onPostExcecuteZip();
        }
    }

    /**
     * updateDownload and updateMax are called from doInBackground on the worker thread, while the
     * other callbacks run from onPreExecute and onPostExecute.
     */
    private void updateDownload(int value) {
        for (ZipChargementListener listener : loadListeners) {
            listener.updateDownload(value);
        }
    }

    private void updateMax(int value) {
        for (ZipChargementListener listener : loadListeners) {
            listener.updateMax(value);
        }
    }
}
