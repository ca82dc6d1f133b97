/*
 * Tests the places map in MainActivity over the loaded content, with coarse location granted. The
 * map shows one pin per place, and tapping a pin selects it and shows the panel. Tapping the panel
 * descends into the place's POIs and shops, or opens the place's own detail when it must be
 * unlocked on site and is not yet visited. A visited place shows its plan as a ground overlay with
 * polygons, turns the map type to none and hides the satellite button. The back button restores
 * the places view and the map type chosen before. The helpers fetch the map from the tab, record a
 * visit through the DAO, and compare pins by title as a set, so marker order does not matter.
 */
package com.qualetor.astragale.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.qualetor.astragale.BDD.dao.BaseDAO;
import com.qualetor.astragale.BDD.dao.DataBHandler;
import com.qualetor.astragale.BaseRobolectric;
import com.qualetor.astragale.Outils;
import com.qualetor.astragale.R;
import com.qualetor.astragale.activity.CommercantActivity;
import com.qualetor.astragale.activity.DetailPOIActivity;
import com.qualetor.astragale.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;


/** The places map: one pin a place, its panel, its POIs and shops over its plan, the place to unlock. */
public class LieuxFragmentTest extends BaseRobolectric {

    private MainActivity main;
    private GoogleMap carte;

    @Before
    public void charger() throws Exception {
        Outils.contenuCharge();
        // Granted before the activity is built, so the permission is already held during setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void lieuxPuisPoisEtCommerces() {
        ouvrirOnglet();
        assertPins("Quartier Mazarin", "Vieil Aix");
        assertTrue(carte.clickMarker(marqueur("Quartier Mazarin")));
        // Only the clicked pin switches to pin_selected; clickMarker returning true means the
        // click was handled.
        assertEquals(R.drawable.pin_selected, marqueur("Quartier Mazarin").getIcon().getResourceId());
        assertTrue(main.findViewById(R.id.descriptionPOI).isShown());
        assertEquals("Quartier Mazarin", ((TextView) main.findViewById(R.id.titrePoi)).getText().toString());
        ImageView image = main.findViewById(R.id.imagePoi);
        // The image is awaited rather than asserted at once, so its loading may finish after the
        // panel shows.
        Outils.attendre(() -> image.getDrawable() != null);

        main.findViewById(R.id.descriptionPOI).performClick();
        // Entering a place replaces the place pins with its content: POI 21 and shop 102.
        assertPins("Musée Granet", "Bistrot Mazarin");
        assertTrue(main.findViewById(R.id.btnRetour).isShown());
        taper("Musée Granet");
        // POIs open for a result under DETAIL_POI, while shops open with a plain start, read below
        // through getNextStartedActivity.
        ShadowActivity.IntentForResult poi = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MainActivity.DETAIL_POI, poi.requestCode);
        assertOuvert(poi.intent, DetailPOIActivity.class, 21);
        taper("Bistrot Mazarin");
        assertOuvert(shadowOf(main).getNextStartedActivity(), CommercantActivity.class, 102);

        main.findViewById(R.id.btnRetour).performClick();
        assertPins("Quartier Mazarin", "Vieil Aix");
        assertFalse(main.findViewById(R.id.btnRetour).isShown());
        // a place to unlock on site, not visited: its own detail
        taper("Vieil Aix");
        Intent lieu = shadowOf(main).getNextStartedActivity();
        assertOuvert(lieu, DetailPOIActivity.class, 1);
        // typeDetail 0 with nid 1 is the place's own detail, not a POI's.
        assertEquals(0, lieu.getIntExtra("typeDetail", -1));
    }

    @Test
    public void lieuVisiteOuvreSonPlanEtLeGarde() {
        // Visited before the tab opens, so tapping place 1 opens its plan directly.
        visiter();
        ouvrirOnglet();
        // Set to hybrid first so the test can check that this choice comes back after leaving the
        // plan.
        main.findViewById(R.id.btn_sat).performClick();
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, carte.getMapType());
        taper("Vieil Aix");
        assertPins("Cathédrale Saint-Sauveur", "Hôtel de Ville", "Pavillon Vendôme", "Le Petit Calisson");
        // Over the plan, the base map is switched off and the satellite button hidden.
        assertEquals(GoogleMap.MAP_TYPE_NONE, carte.getMapType());
        assertFalse(main.findViewById(R.id.btn_sat).isShown());
        assertEquals(2, carte.getPolygons().size());
        assertTrue(carte.getGroundOverlays().get(0).getImage().getPath().endsWith("/plan/plan1.png"));
        // the camera is held on the plan
        carte.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(48.85, 2.35), 15));
        assertTrue(carte.getGroundOverlays().get(0).getBounds().contains(carte.getCameraPosition().target));
        taper("Le Petit Calisson");
        assertOuvert(shadowOf(main).getNextStartedActivity(), CommercantActivity.class, 101);

        main.findViewById(R.id.btnRetour).performClick();
        // Back removes both the overlay and the polygons.
        assertTrue(carte.getGroundOverlays().isEmpty() && carte.getPolygons().isEmpty());
        taper("Quartier Mazarin");
        // Hybrid again: the map type chosen before entering the plan is restored.
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, carte.getMapType());
        assertTrue(main.findViewById(R.id.btn_sat).isShown());
    }

    @Test
    public void selectionCarteVideEtLieuUnique() {
        ouvrirOnglet();
        assertTrue(carte.clickMarker(marqueur("Vieil Aix")));
        assertTrue(carte.clickMarker(marqueur("Quartier Mazarin")));
        // Selecting a second pin unselects the first, so at most one pin is selected at a time.
        assertEquals(R.drawable.pin_unselected, marqueur("Vieil Aix").getIcon().getResourceId());
        // A tap on empty map clears the selection and hides the panel; a click on the hidden panel
        // then starts nothing.
        carte.clickMap(new LatLng(43.5, 5.4));
        assertEquals(R.drawable.pin_unselected, marqueur("Quartier Mazarin").getIcon().getResourceId());
        assertFalse(main.findViewById(R.id.descriptionPOI).isShown());
        main.findViewById(R.id.descriptionPOI).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());

        // one place left, to unlock on site: its pin alone; once visited, its POIs open at once
        DataBHandler.getInstance(main).getWritableDatabase().delete("point_of_interest", "nid_poi = ?", new String[]{"2"});
        // Switching to another tab and back rebuilds the places tab, so it shows the reduced set
        // of places.
        main.findViewById(R.id.btnFavoris).performClick();
        ouvrirOnglet();
        assertPins("Vieil Aix");
        visiter();
        // Called directly after the visit: with a single visited place, the tab goes straight to
        // its content, 4 markers and 1 overlay, with no tap.
        main.refreshEtatLieu();
        assertEquals(4, carte.getMarkers().size());
        assertEquals(1, carte.getGroundOverlays().size());
    }

    private void ouvrirOnglet() {
        main.findViewById(R.id.btnLieux).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LieuxFragment lieux = (LieuxFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        ((SupportMapFragment) lieux.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> carte = m);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void visiter() {
        // Application context, so this works whether or not the activity is set up.
        BaseDAO dao = new BaseDAO(RuntimeEnvironment.getApplication());
        dao.open();
        dao.setVisited(11, 1, true);
        dao.close();
    }

    private static void assertOuvert(Intent intent, Class<?> ecran, long nid) {
        assertEquals(ecran.getName(), intent.getComponent().getClassName());
        assertEquals(nid, intent.getLongExtra("poiNid", 0));
    }

    private void assertPins(String... titres) {
        // A set, so order is ignored and two pins with the same title count once.
        Set<String> surLaCarte = new TreeSet<>();
        for (Marker m : carte.getMarkers()) {
            surLaCarte.add(m.getTitle());
        }
        assertEquals(new TreeSet<>(Arrays.asList(titres)), surLaCarte);
    }

    private Marker marqueur(String titre) {
        for (Marker m : carte.getMarkers()) {
            if (titre.equals(m.getTitle())) {
                return m;
            }
        }
        // The message is the title, so a failure names the pin that was not found.
        throw new AssertionError(titre);
    }

    /** Taps the pin, then its panel. */
    private void taper(String titre) {
        // Checking that the panel shows before clicking it ensures the click is not spent on a
        // hidden view.
        assertTrue(carte.clickMarker(marqueur(titre)));
        assertTrue(main.findViewById(R.id.descriptionPOI).isShown());
        main.findViewById(R.id.descriptionPOI).performClick();
    }
}
