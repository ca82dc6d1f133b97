package com.qualetor.astragale;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.qualetor.astragale.manager.ChargementZipManager;
import com.qualetor.astragale.manager.ZipChargementListener;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.json.JSONArray;

import backoffice.BackOffice;

/** Test helpers: the back office stand-in on back_office_url's port, and a content load run to its end. */
public class Outils {

    public static final File CONTENU = new File("stubs/backoffice/content");

    public static BackOffice backOffice(File contenu) throws Exception {
        appareil();
        return BackOffice.start(contenu, 8080);
    }

    /** The sample content loaded as the loading screen does; the back office stopped again. */
    public static void contenuCharge() throws Exception {
        BackOffice backOffice = backOffice(CONTENU);
        try {
            AppDelegate.instance().creerDossiersMultimedia();
            if (!"succes".equals(charger(true))) {
                throw new AssertionError("chargement du contenu");
            }
        } finally {
            backOffice.stop();
        }
    }

    /** The device: its shared storage holds Android/data, and it is on Wi-Fi. */
    public static void appareil() {
        // as on a device: the public Pictures folder lies in the shared storage
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        new File(Environment.getExternalStorageDirectory(), "Android/data").mkdirs();
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0,
                true, android.net.NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
    }

    /** Runs the main looper until the condition holds (background tasks post their end there). */
    public static void attendre(java.util.function.BooleanSupplier condition) {
        long fin = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > fin) {
                throw new AssertionError("délai dépassé");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Loads the content as ChargementActivity does; gives "succes" or "erreur". */
    public static String charger(boolean full) {
        final String[] resultat = {null};
        ZipChargementListener ecouteur = new ZipChargementListener() {
            public void onPreExecuteZip() {}
            public void onPostExcecuteZip() {}
            public void successZip() { resultat[0] = "succes"; }
            public void updateDownload(int progression) {}
            public void updateMax(int max) {}
            public void errorZip() { resultat[0] = "erreur"; }
        };
        ChargementZipManager.getInstance().addLoadListener(ecouteur);
        try {
            ChargementZipManager.getInstance().chargerDonnees(RuntimeEnvironment.getApplication(), full);
            attendre(() -> resultat[0] != null);
        } finally {
            ChargementZipManager.getInstance().removeLoadListener(ecouteur);
        }
        return resultat[0];
    }

    /** The sample content with some of its JSON files replaced. */
    public static File contenuAvec(Map<String, JSONArray> remplaces) throws Exception {
        Path copie = Files.createTempDirectory("contenu");
        for (String nom : new String[]{"lieux_api.json", "poi_api.json", "itineraire_api.json", "questions_api.json",
                "commerces_api.json", "bon_plans.json", "produits_api.json"}) {
            if (remplaces.containsKey(nom)) {
                Files.write(copie.resolve(nom), remplaces.get(nom).toString().getBytes(StandardCharsets.UTF_8));
            } else {
                Files.copy(new File(CONTENU, nom).toPath(), copie.resolve(nom));
            }
        }
        return copie.toFile();
    }

    public static JSONArray json(String nom) throws Exception {
        return new JSONArray(new String(Files.readAllBytes(new File(CONTENU, nom).toPath()), StandardCharsets.UTF_8));
    }
}
