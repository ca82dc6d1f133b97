/*
 * Tests the itineraries tab, whose ViewPager holds one TabItiFragment card per itinerary. The card
 * on screen decides what the map in the tab's SupportMapFragment draws: for a masked itinerary,
 * the banner and no trace, otherwise polylines and numbered pins. Tests reach the tab through its
 * button, through a detail's result, and after the tab's view is rebuilt from the back stack.
 * carte fetches the map through getMapAsync and drains the main looper so the callback has run;
 * carteIti finds a card by its displayed title.
 */
package com.qualetor.astragale.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.qualetor.astragale.BDD.dao.DataBHandler;
import com.qualetor.astragale.BaseRobolectric;
import com.qualetor.astragale.Outils;
import com.qualetor.astragale.R;
import com.qualetor.astragale.activity.DetailItiActivity;
import com.qualetor.astragale.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


/** The itineraries tab: one card an itinerary, the selected one drawn on the map, start. */
public class ItinerairesFragmentTest extends BaseRobolectric {


    @Before
    public void chargerLeContenu() throws Exception {
        // Loaded before any activity is built; the third test alters this data before building its
        // own activity.
        Outils.contenuCharge();
    }

    @Test
    public void cartesTraceEtPinsPuisCommencer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnItineraires).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ItinerairesFragment onglet = (ItinerairesFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        ViewPager pager = onglet.getView().findViewById(R.id.pager);
        // The same map object is read again after paging, so its polylines and markers show the
        // redraw.
        GoogleMap carte = carte(onglet);

        // highest nid first: 402, the masked one, shows its banner and no trace
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.VISIBLE, onglet.getView().findViewById(R.id.layoutMasque).getVisibility());
        assertTrue(carte.getPolylines().isEmpty());
        assertTrue(carte.getMarkers().isEmpty());

        // Page 1 is itinerary 401; draining the looper lets the page change redraw the map before
        // it is read.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, onglet.getView().findViewById(R.id.layoutMasque).getVisibility());
        // The first polyline starts at POI 11's position, the itinerary's first step.
        assertEquals(2, carte.getPolylines().size());
        assertEquals(new LatLng(43.533, 5.447), carte.getPolylines().get(0).getPoints().get(0));
        // numbered pins in step order: POI 11, POI 12, shop 101, POI 21
        int[] pins = {R.drawable.pin_1, R.drawable.pin_2, R.drawable.pin_3, R.drawable.pin_4};
        LatLng[] lieux = {new LatLng(43.533, 5.447), new LatLng(43.5297, 5.4474), new LatLng(43.5295, 5.448), new LatLng(43.5253, 5.4526)};
        // Marker i must sit at lieux[i] with icon pins[i], so both the step order and the
        // numbering are checked.
        assertEquals(4, carte.getMarkers().size());
        for (int i = 0; i < 4; i++) {
            assertEquals(lieux[i], carte.getMarkers().get(i).getPosition());
            assertEquals(pins[i], carte.getMarkers().get(i).getIcon().getResourceId());
        }

        // Looked up by title among the tab's child fragments rather than by page index.
        View carte401 = carteIti(onglet, "Le Vieil Aix à pied");
        assertEquals("De la cathédrale au musée Granet.", texte(carte401, R.id.iti_description));
        // The expected text is built from the same string resource with 1.5, so only the value
        // passed is checked, not the format.
        assertEquals(main.getString(R.string.uniteDistanceKm, 1.5), texte(carte401, R.id.iti_distance));
        assertEquals("1h", texte(carte401, R.id.iti_temps));
        carte401.findViewById(R.id.btnCOmmencer).performClick();
        Intent lance = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailItiActivity.class.getName(), lance.getComponent().getClassName());
        // This screen reads the itinerary under "parametreIti", not "poiNid".
        assertEquals(401, lance.getLongExtra("parametreIti", 0));
    }

    @Test
    public void ouvertAUnItineraireLeMontre() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // gotoPOI starts the POI detail; the result carrying nid_iti 401 is what makes
        // MainActivity open the itineraries tab on that itinerary.
        main.gotoPOI(11);
        Intent fiche = shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(fiche, Activity.RESULT_OK, new Intent().putExtra("nid_iti", 401L));
        shadowOf(Looper.getMainLooper()).idle();
        ItinerairesFragment onglet = (ItinerairesFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        // 401 is the second page; the first page's scroll must not redraw the masked 402
        assertEquals(1, ((ViewPager) onglet.getView().findViewById(R.id.pager)).getCurrentItem());
        assertEquals(View.GONE, onglet.getView().findViewById(R.id.layoutMasque).getVisibility());
        // Four markers show that 401's steps were drawn, not 402's empty map.
        assertEquals(4, carte(onglet).getMarkers().size());
    }

    @Test
    public void pointALOuestDuMeridienEtRetourParLaPile() {
        // the Musée Granet moved west of Greenwich
        DataBHandler.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .execSQL("UPDATE point_of_interest SET longitude = ? WHERE nid_poi = ?", new Object[]{-1.5536, 21});
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnItineraires).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ItinerairesFragment onglet = (ItinerairesFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        ((ViewPager) onglet.getView().findViewById(R.id.pager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, carte(onglet).getMarkers().size());
        // The fourth marker, POI 21, keeps its negative longitude.
        assertEquals(new LatLng(43.5253, -1.5536), carte(onglet).getMarkers().get(3).getPosition());

        // another screen over it, then back: its new view gets the map and the pager again
        main.getSupportFragmentManager().beginTransaction().replace(R.id.container, new Fragment()).addToBackStack(null).commit();
        shadowOf(Looper.getMainLooper()).idle();
        main.getSupportFragmentManager().popBackStack();
        shadowOf(Looper.getMainLooper()).idle();
        // The rebuilt view must carry a working pager with both itineraries again.
        assertEquals(2, ((ViewPager) onglet.getView().findViewById(R.id.pager)).getAdapter().getCount());
    }

    private static GoogleMap carte(Fragment onglet) {
        // A one-element array, because the lambda can capture only effectively final locals.
        final GoogleMap[] carte = {null};
        ((SupportMapFragment) onglet.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> carte[0] = m);
        // Draining lets the getMapAsync callback run; if it never ran, null is returned and the
        // caller fails when it uses the map.
        shadowOf(Looper.getMainLooper()).idle();
        return carte[0];
    }

    private static View carteIti(Fragment onglet, String titre) {
        for (Fragment f : onglet.getChildFragmentManager().getFragments()) {
            if (f instanceof TabItiFragment && texte(f.getView(), R.id.iti_name).equals(titre)) {
                return f.getView();
            }
        }
        // The message is the title, so a failure names the card that was not found.
        throw new AssertionError(titre);
    }

    private static String texte(View vue, int id) {
        return ((TextView) vue.findViewById(id)).getText().toString();
    }
}
