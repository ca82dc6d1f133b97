/*
 * Checks the content download from start to finish. Each test has the back office serve a zip,
 * calls Outils.charger(true) and compares the word it returns ("succes" or "erreur") with what
 * reached the database through BaseDAO and the media folders under Constantes.PATH_DIR. Tests that
 * need other content stop the running back office and start one built by Outils.contenuAvec from
 * edited JSON arrays. The last test registers listeners on the ChargementZipManager singleton
 * while a download is running.
 */
package com.qualetor.astragale.manager;

import static org.junit.Assert.*;

import android.content.Context;

import com.qualetor.astragale.BDD.dao.BaseDAO;
import com.qualetor.astragale.BDD.object.PointOfInterest;
import com.qualetor.astragale.BaseRobolectric;
import com.qualetor.astragale.Outils;
import com.qualetor.astragale.constante.Constantes;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import backoffice.BackOffice;

/** The content download: back office zip → database and media folders. */
public class ChargementZipManagerTest extends BaseRobolectric {

    /**
     * Robolectric's application, used to open the database and to resolve the media folder with
     * Constantes.PATH_DIR.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set to null by a test that stops it and serves its own zip; arreter checks for that.
     */
    private BackOffice backOffice;

    @Before
    public void demarrer() throws Exception {
        backOffice = Outils.backOffice(Outils.CONTENU);
        // The media folders are created on the app singleton before every test; the full-download
        // test then looks for files inside them.
        com.qualetor.astragale.AppDelegate.instance().creerDossiersMultimedia();
    }

    @After
    public void arreter() {
        // zipQuiSortDuDossierRefuse leaves the field null, so calling stop here would otherwise
        // throw a NullPointerException.
        if (backOffice != null) {
            backOffice.stop();
        }
    }

    @Test
    public void chargementCompletRemplitLaBaseEtLesMedias() {
        // Every test passes true; the counts below only hold once this call has reported success.
        assertEquals("succes", Outils.charger(true));

        BaseDAO dao = new BaseDAO(context);
        dao.open();
        assertEquals(2, dao.selectListPois().size());
        PointOfInterest cathedrale = dao.selectPoiByNid(11);
        assertEquals("Cathédrale Saint-Sauveur", cathedrale.getName());
        assertEquals(5, dao.selectTabByPoi(11).size());
        assertEquals(3, dao.selectButtonByPoi(11).size());
        assertEquals(2, dao.selectAllItinary().size());
        for (com.qualetor.astragale.BDD.object.Itinary iti : dao.selectAllItinary()) {
            // Itinerary 401 must come back with a distance of 1500 and the other with 1200,
            // compared as doubles to within 0.001.
            assertEquals(iti.getNid() == 401 ? 1500 : 1200, iti.getDistance(), 0.001);
        }
        assertTrue(dao.selectItinaryById(402).isNeedHere());
        assertEquals(3, dao.selectPoiOfItinary(401).size());
        assertEquals(1, dao.selectCommercantOfItinary(401).size());
        assertEquals(5, dao.selectAllQuestion().size());
        assertEquals(2, dao.selectAllCommercants().size());
        assertEquals(1, dao.selectAllBonsPlans(Arrays.asList("commerce_et_service", "restauration"), true).size());
        assertEquals(3, dao.selectAllProduitsByCommerce(101).size());
        // Only a successful load sets the last zip update; the error test expects time 0 for it.
        assertTrue(dao.selectUniqueConfiguration().getLastUpdateZip().getTime() > 0);
        dao.close();

        // One file is checked on disk for each kind of media: photo, plan, video subtitle, audio
        // and 360 view.
        String dossier = Constantes.PATH_DIR(context);
        assertTrue(new File(dossier + "photo/poi11.png").isFile());
        assertTrue(new File(dossier + "plan/plan1.png").isFile());
        assertTrue(new File(dossier + "video/video1.srt").isFile());
        assertTrue(new File(dossier + "audio/audio1.mp3").isFile());
        assertTrue(new File(dossier + "vue360/vue1.html").isFile());
        // zip_attente is where the archive's files are unpacked (see the refused-zip test), and it
        // must not be left behind after a success.
        assertFalse(new File(dossier + "zip_attente").exists());
    }

    @Test
    public void erreurDuBackOfficeLaisseLaBase() {
        // Every request, the zip included, now gets a 404, so the download fails before any
        // content exists.
        backOffice.setFailStatus(404);
        assertEquals("erreur", Outils.charger(true));
        BaseDAO dao = new BaseDAO(context);
        dao.open();
        // Nothing was written: there is no POI and the last zip update is still at time 0.
        assertTrue(dao.selectAllPois().isEmpty());
        assertEquals(0, dao.selectUniqueConfiguration().getLastUpdateZip().getTime());
        dao.close();
    }

    @Test
    public void zipQuiSortDuDossierRefuse() throws Exception {
        // The back office is stopped so that this test's own server can take port 8080, where the
        // download is expected to land.
        backOffice.stop();
        backOffice = null;
        // The archive holds a harmless entry and one whose name climbs two folders up through
        // "..", each containing an empty JSON array.
        ByteArrayOutputStream octets = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(octets)) {
            for (String nom : new String[]{"lieux_api.json", "../../evade.json"}) {
                zip.putNextEntry(new ZipEntry(nom));
                zip.write("[]".getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        HttpServer serveur = HttpServer.create(new InetSocketAddress("localhost", 8080), 0);
        serveur.createContext("/", ex -> {
            // Every path gets the same 200 response with the zip bytes, whatever file name is
            // requested.
            ex.sendResponseHeaders(200, octets.size());
            ex.getResponseBody().write(octets.toByteArray());
            ex.close();
        });
        serveur.start();
        try {
            // The whole load must fail because of the climbing entry.
            assertEquals("erreur", Outils.charger(true));
        } finally {
            // Stopped in finally so that port 8080 is freed even when the assertion fails.
            serveur.stop(0);
        }
        // If entries were unpacked under zip_attente/data, "../../evade.json" would resolve to
        // PATH_DIR/evade.json, the file checked here. The harmless first entry must not stay
        // behind either.
        assertFalse(new File(Constantes.PATH_DIR(context) + "evade.json").exists());
        assertFalse(new File(Constantes.PATH_DIR(context) + "zip_attente/data/lieux_api.json").exists());
    }

    @Test
    public void secondChargementRetireLesAbsentsEtGardeLesDrapeaux() throws Exception {
        assertEquals("succes", Outils.charger(true));
        BaseDAO dao = new BaseDAO(context);
        dao.open();
        // Flags set between the two loads: POI 11 becomes a favorite and POI 12 is marked visited.
        dao.updateFavoris(11, true);
        dao.setVisited(12, 1, true);
        dao.close();

        // the back office no longer sends POI 13
        JSONArray pois = Outils.json("poi_api.json");
        // Copies every POI except id 13 into a new array, leaving the rest unchanged.
        JSONArray restants = new JSONArray();
        for (int i = 0; i < pois.length(); i++) {
            if (pois.getJSONObject(i).getLong("id") != 13) {
                restants.put(pois.getJSONObject(i));
            }
        }
        backOffice.stop();
        // Serves that array in place of poi_api.json; every other file is as before.
        backOffice = Outils.backOffice(Outils.contenuAvec(Collections.singletonMap("poi_api.json", restants)));

        assertEquals("succes", Outils.charger(true));
        dao.open();
        // The second load deletes POI 13, yet the favorite on 11 and the visit on 12 survive it.
        assertNull(dao.selectPoiByNid(13));
        assertEquals(1, dao.selectAllFavorite().size());
        assertEquals(11, dao.selectAllFavorite().get(0).getNid());
        assertEquals(1, dao.getNbPoiVisited());
        dao.close();
    }

    @Test
    public void tableauxAbsentsDonnentDesListesVides() throws Exception {
        // POI 12 without tabs nor buttons, itinerary 402 without steps
        JSONArray pois = Outils.json("poi_api.json"), itis = Outils.json("itineraire_api.json");
        for (int i = 0; i < pois.length(); i++) {
            if (pois.getJSONObject(i).getLong("id") == 12) {
                // The keys are removed entirely, not emptied, so the loader must cope with them
                // being absent.
                pois.getJSONObject(i).remove("ecrans");
                pois.getJSONObject(i).remove("boutons");
            }
        }
        for (int i = 0; i < itis.length(); i++) {
            if (itis.getJSONObject(i).getLong("id") == 402) {
                itis.getJSONObject(i).remove("pois");
            }
        }
        // Both edited arrays replace their files within one content.
        Map<String, JSONArray> remplaces = new HashMap<>();
        remplaces.put("poi_api.json", pois);
        remplaces.put("itineraire_api.json", itis);
        backOffice.stop();
        backOffice = Outils.backOffice(Outils.contenuAvec(remplaces));

        assertEquals("succes", Outils.charger(true));
        BaseDAO dao = new BaseDAO(context);
        dao.open();
        assertEquals("Hôtel de Ville", dao.selectPoiByNid(12).getName());
        // Missing keys give empty lists instead of a failed load, and the other itinerary keeps
        // its three steps.
        assertTrue(dao.selectTabByPoi(12).isEmpty());
        assertTrue(dao.selectButtonByPoi(12).isEmpty());
        assertTrue(dao.selectPoiOfItinary(402).isEmpty());
        assertEquals(3, dao.selectPoiOfItinary(401).size());
        dao.close();
    }

    @Test
    public void unEcranQuiSInscritPendantLeTelechargement() {
        // a screen opening while the worker thread reports the archive's size
        ZipChargementListener autre = (ZipChargementListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ZipChargementListener.class}, (p, m, a) -> null);
        // The first listener registers the second from inside its own updateMax callback, while
        // the manager is still notifying; the load must still end in "succes".
        ChargementZipManager.getInstance().addLoadListener((ZipChargementListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ZipChargementListener.class}, (p, m, a) -> {
                    if (m.getName().equals("updateMax")) {
                        ChargementZipManager.getInstance().addLoadListener(autre);
                    }
                    return null;
                }));
        assertEquals("succes", Outils.charger(true));
    }
}
