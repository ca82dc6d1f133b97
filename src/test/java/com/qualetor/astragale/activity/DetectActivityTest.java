/*
 * Tests DetectActivity, reached the way the system would reach it: the VIEW intent is resolved
 * through the package manager and then made explicit. A link to a known child POI marks it and its
 * parent place as visited, opens DetailPOIActivity with its nid and finishes. Any other link only
 * finishes, and visites reads back from the database which POIs are marked.
 */
package com.qualetor.astragale.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.qualetor.astragale.BDD.dao.BaseDAO;
import com.qualetor.astragale.BDD.object.PointOfInterest;
import com.qualetor.astragale.BaseRobolectric;
import com.qualetor.astragale.Outils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;


/** The deep link http://localhost/node/<nid>, as the manifest's VIEW filter routes it. */
public class DetectActivityTest extends BaseRobolectric {

    @Before
    public void charger() throws Exception {
        Outils.contenuCharge();
    }

    @Test
    public void lienDUnLieuLeMarqueVisiteEtOuvreSaFiche() {
        // Opening POI 12's link also marks its parent place 1, giving the sorted list [1, 12].
        DetectActivity ecran = ouvrir("http://localhost/node/12");
        Intent fiche = shadowOf(ecran).getNextStartedActivity();
        assertEquals(DetailPOIActivity.class.getName(), fiche.getComponent().getClassName());
        assertEquals(12, fiche.getLongExtra("poiNid", 0));
        assertTrue(ecran.isFinishing());
        // the POI and its place
        assertEquals("[1, 12]", visites().toString());
    }

    @Test
    public void nidInconnuParentOuAbsentFermeSeulement() {
        // An unknown nid, a parent place, an empty nid and a trailing slash: each only finishes,
        // starts nothing and marks nothing.
        for (String lien : new String[]{"http://localhost/node/999", "http://localhost/node/1", "http://localhost/node/",
                "http://localhost/node/12/"}) {
            DetectActivity ecran = ouvrir(lien);
            assertNull(lien, shadowOf(ecran).getNextStartedActivity());
            assertTrue(lien, ecran.isFinishing());
        }
        assertTrue(visites().isEmpty());
    }

    private static DetectActivity ouvrir(String lien) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(lien));
        // Resolving through the package manager checks that the manifest's filter really sends
        // this link to DetectActivity.
        ResolveInfo cible = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(DetectActivity.class.getName(), cible.activityInfo.name);
        // The resolved component is set on the intent, as the system does before launching.
        intent.setClassName(cible.activityInfo.packageName, cible.activityInfo.name);
        return Robolectric.buildActivity(DetectActivity.class, intent).setup().get();
    }

    /**
     * Collects the nids of every visited POI, both the places used as map keys and their children,
     * and sorts them so the map's order does not matter.
     */
    private static List<Long> visites() {
        BaseDAO dao = new BaseDAO(RuntimeEnvironment.getApplication());
        dao.open();
        List<Long> visites = new ArrayList<>();
        for (Map.Entry<PointOfInterest, List<PointOfInterest>> lieu : dao.selectListPois().entrySet()) {
            for (PointOfInterest poi : lieu.getValue()) {
                if (poi.isVisited()) {
                    visites.add(poi.getNid());
                }
            }
            if (lieu.getKey().isVisited()) {
                visites.add(lieu.getKey().getNid());
            }
        }
        dao.close();
        java.util.Collections.sort(visites);
        return visites;
    }
}
