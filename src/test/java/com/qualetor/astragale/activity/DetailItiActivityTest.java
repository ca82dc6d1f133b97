/*
 * Robolectric tests of walking an itinerary. They cover steps in order, map pins that select a
 * step, and the presentation button. They also cover masked steps, which a GPS fix, a QR code scan
 * or a quiz result act on, and a beacon heard too early. Before each test the content is loaded,
 * location granted and the GPS provider enabled. Fixes are then injected through the shadow
 * LocationManager, with the main looper drained so listeners run. Helpers read the map, the pins,
 * the masked layouts, the visit count in the database and the latest snackbar.
 */
package com.qualetor.astragale.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.qualetor.astragale.BDD.dao.BaseDAO;
import com.qualetor.astragale.BaseRobolectric;
import com.qualetor.astragale.Outils;
import com.qualetor.astragale.R;
import com.qualetor.astragale.utils.beacon.BeaconManagerMS;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


/** Walking an itinerary: steps in order, pins, presentation; masked mode revealed by place or QR code. */
public class DetailItiActivityTest extends BaseRobolectric {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Elapsed-realtime stamp of the last simulated fix. Each fix adds 10 s, so every new fix is
     * later than the one before.
     */
    private long instant;

    @Before
    public void chargerLeContenu() throws Exception {
        Outils.contenuCharge();
        // Location is granted and GPS enabled so simulated fixes reach the screen;
        // laPositionAttendLaPermission withdraws the grant.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @Test
    public void etapesDansLOrdreSuivantPuisTerminer() {
        // Itinerary 401 has four steps, shown in this fixed order.
        DetailItiActivity iti = ouvrir(401);
        assertEquals("Le Vieil Aix à pied", texte(iti, R.id.main_textview_title));
        String[] etapes = {"Cathédrale Saint-Sauveur", "Hôtel de Ville", "Le Petit Calisson", "Musée Granet"};
        for (int i = 0; i < etapes.length; i++) {
            assertEquals(etapes[i], texte(iti, R.id.titrePoi));
            // The first three steps read next_poi and the last reads finish; clicking it there
            // ends the screen.
            assertEquals(iti.getString(i < 3 ? R.string.next_poi : R.string.finish), texte(iti, R.id.btnSuivant));
            // question 505 is on the cathedral in this itinerary; place 1 is to unlock on site
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, iti.findViewById(R.id.btnQuiz).getVisibility());
            // Presentation is disabled on the first two steps only.
            assertEquals(i != 0 && i != 1, iti.findViewById(R.id.btnPresentation).isEnabled());
            iti.findViewById(R.id.btnSuivant).performClick();
        }
        assertTrue(iti.isFinishing());
    }

    @Test
    public void unePinMeneASonEtapeEtPresentationOuvreLaFiche() {
        DetailItiActivity iti = ouvrir(401);
        GoogleMap carte = carte(iti);
        // One pin per step; pin finds each pin by its exact coordinates.
        assertEquals(4, carte.getMarkers().size());
        Marker boutique = pin(carte, 43.5295, 5.448);
        carte.clickMarker(boutique);
        assertEquals("Le Petit Calisson", texte(iti, R.id.titrePoi));
        // The chosen pin shows pin_selected. The others show their place in the step order: the
        // cathedral, the first step, shows pin_1.
        assertEquals(R.drawable.pin_selected, boutique.getIcon().getResourceId());
        assertEquals(R.drawable.pin_1, pin(carte, 43.533, 5.447).getIcon().getResourceId());
        iti.findViewById(R.id.btnPresentation).performClick();
        Intent lance = shadowOf(iti).getNextStartedActivity();
        assertEquals(CommercantActivity.class.getName(), lance.getComponent().getClassName());
        assertEquals(101, lance.getLongExtra("poiNid", 0));

        carte.clickMarker(pin(carte, 43.5253, 5.4526));
        assertEquals("Musée Granet", texte(iti, R.id.titrePoi));
        // Once another pin is chosen, the shop's pin goes back to pin_3, its place as third step.
        assertEquals(R.drawable.pin_3, boutique.getIcon().getResourceId());
        iti.findViewById(R.id.btnPresentation).performClick();
        lance = shadowOf(iti).getNextStartedActivity();
        assertEquals(DetailPOIActivity.class.getName(), lance.getComponent().getClassName());
        assertEquals(21, lance.getLongExtra("poiNid", 0));
        // A step that is not a shop opens DetailPOIActivity with typeDetail 1.
        assertEquals(1, lance.getIntExtra("typeDetail", 0));
    }

    @Test
    public void etapeMasqueeReveleeSurPlaceEtQuizQuiRetientSuivant() {
        DetailItiActivity iti = ouvrir(402);
        // In masked mode the map shows only the current step's pin.
        assertEquals(1, carte(iti).getMarkers().size());
        assertEquals("Hôtel de Ville", texte(iti, R.id.titrePoi));
        assertMasquee(iti, true);

        // A fix at the cathedral's pin, away from the Hôtel de Ville, keeps the step masked. A fix
        // at the step reveals it and records one visit.
        position(43.533, 5.447);
        assertMasquee(iti, true);
        position(43.5298, 5.4474);
        assertMasquee(iti, false);
        assertEquals(1, nbVisites());
        assertEquals(View.VISIBLE, iti.findViewById(R.id.btnQuiz).getVisibility());
        // This step has a quiz, so next stays disabled until the quiz is answered.
        assertFalse(iti.findViewById(R.id.btnSuivant).isEnabled());

        iti.findViewById(R.id.btnQuizUnder).performClick();
        ShadowActivity.IntentForResult quiz = shadowOf(iti).getNextStartedActivityForResult();
        assertEquals(QuizzActivity.class.getName(), quiz.intent.getComponent().getClassName());
        assertEquals(402, quiz.intent.getLongExtra("itiNid", 0));
        assertEquals(12, quiz.intent.getLongExtra("poiNid", 0));
        // The quiz runs from the intent the itinerary started. Its result intent is fed back
        // through receiveResult.
        QuizzActivity quizz = Robolectric.buildActivity(QuizzActivity.class, quiz.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Two answers, each clicked on the page the pager shows at that moment.
        repondre(quizz, R.id.reponse2);
        repondre(quizz, R.id.reponse1);
        // Going back sets the result intent read just below.
        quizz.onBackPressed();
        shadowOf(iti).receiveResult(quiz.intent, Activity.RESULT_OK, shadowOf(quizz).getResultIntent());
        assertTrue(iti.findViewById(R.id.btnSuivant).isEnabled());
        assertEquals(iti.getString(R.string.next_poi), texte(iti, R.id.btnSuivant));

        // already within 20 m of the next step when it is shown
        position(43.531, 5.442);
        iti.findViewById(R.id.btnSuivant).performClick();
        assertEquals("Pavillon Vendôme", texte(iti, R.id.titrePoi));
        assertMasquee(iti, false);
        assertEquals(2, nbVisites());
        // On the new step, next is disabled again while its label is still next_poi.
        assertFalse(iti.findViewById(R.id.btnSuivant).isEnabled());
        assertEquals(iti.getString(R.string.next_poi), texte(iti, R.id.btnSuivant));
    }

    @Test
    public void etapeMasqueeReveleeParSonQrCode() {
        DetailItiActivity iti = ouvrir(402);
        // The button opens a dialog; its negative button starts the QR scanner for a result.
        iti.findViewById(R.id.btnJySuis).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent scanner = shadowOf(iti).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", scanner.getAction());

        // not a step's code, an unknown nid, another step's, then the current step's (POI 12)
        String[] codes = {"https://www.aixenprovence.fr/qr", "https://a.fr/nid/999", "https://a.fr/nid/13", "https://a.fr/nid/12"};
        int[] messages = {R.string.error_qrcode, R.string.bad_qrcode, R.string.bad_poi, R.string.good_poi};
        // Each code is fed back as SCAN_RESULT and answered by a snackbar. The step stays masked
        // before each one, up to the current step's code.
        for (int i = 0; i < codes.length; i++) {
            assertMasquee(iti, true);
            shadowOf(iti).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", codes[i]));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(iti.getString(messages[i]), snackbar(iti));
        }
        assertMasquee(iti, false);
        // Only the right code reveals the step, and it records one visit.
        assertEquals(1, nbVisites());
    }

    @Test
    public void baliseEntendueAvantLaCarteIgnoree() {
        // heard once the screen listens, while its map is still on the way
        ActivityController<DetailItiActivity> controleur = Robolectric.buildActivity(DetailItiActivity.class,
                new Intent(context, DetailItiActivity.class).putExtra("parametreIti", 402L)).create();
        BaseDAO dao = new BaseDAO(context);
        dao.open();
        // POI 12 is the current step of itinerary 402. Detecting it on the shared beacon manager
        // before the screen has started must leave the step masked.
        BeaconManagerMS.getInstance().detectPoi(dao.selectPoiByNid(12));
        dao.close();
        DetailItiActivity iti = controleur.start().resume().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Hôtel de Ville", texte(iti, R.id.titrePoi));
        assertMasquee(iti, true);
    }

    @Test
    public void laPositionAttendLaPermission() {
        // Location refused at start, so opening the screen asks for it with request code 100.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        DetailItiActivity iti = ouvrir(402);
        ShadowActivity.PermissionsRequest demande = shadowOf(iti).getLastRequestedPermission();
        assertEquals(100, demande.requestCode);
        // A denial shows a toast, and a fix right at the step does not reveal it.
        iti.onRequestPermissionsResult(100, demande.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(iti.getString(R.string.autoriserPosition), ShadowToast.getTextOfLatestToast());
        position(43.5298, 5.4474);
        assertMasquee(iti, true);

        // Granting afterwards lets the next fix at the same spot reveal the step.
        iti.onRequestPermissionsResult(100, demande.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        position(43.5298, 5.4474);
        assertMasquee(iti, false);
    }

    /**
     * Opens an itinerary by its nid in parametreIti, then drains the main looper so work posted
     * during setup has run.
     */
    private DetailItiActivity ouvrir(long nid) {
        DetailItiActivity iti = Robolectric.buildActivity(DetailItiActivity.class,
                new Intent(context, DetailItiActivity.class).putExtra("parametreIti", nid)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return iti;
    }

    private static GoogleMap carte(Activity ecran) {
        // A one-slot array, because the callback lambda cannot assign a local. The looper is
        // drained so the callback has run; if it never did, the result is null.
        final GoogleMap[] carte = {null};
        ((SupportMapFragment) ((android.support.v4.app.FragmentActivity) ecran).getSupportFragmentManager()
                .findFragmentById(R.id.map)).getMapAsync(m -> carte[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        return carte[0];
    }

    /**
     * Matches on exact LatLng equality; if no pin is there, it fails with the coordinates asked
     * for.
     */
    private static Marker pin(GoogleMap carte, double lat, double lon) {
        for (Marker m : carte.getMarkers()) {
            if (m.getPosition().equals(new LatLng(lat, lon))) {
                return m;
            }
        }
        throw new AssertionError(lat + "," + lon);
    }

    /** A fix from the GPS, as the host's LocationManager gives it. */
    private void position(double lat, double lon) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        // Each fix is stamped 10_000_000_000 ns (10 s) after the last one.
        l.setElapsedRealtimeNanos(instant += 10_000_000_000L);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void repondre(QuizzActivity quizz, int bouton) {
        // Pager pages are 0-based while section_number is 1-based, so page 0 matches section 1.
        // Only that fragment gets the click.
        int page = ((android.support.v4.view.ViewPager) quizz.findViewById(R.id.pager)).getCurrentItem();
        for (android.support.v4.app.Fragment f : quizz.getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt("section_number") == page + 1) {
                f.getView().findViewById(bouton).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertMasquee(Activity iti, boolean masquee) {
        // Masked: the go-there layout is visible and the button layout gone; revealed, the
        // reverse.
        assertEquals(masquee ? View.VISIBLE : View.GONE, iti.findViewById(R.id.layoutSyRendre).getVisibility());
        assertEquals(masquee ? View.GONE : View.VISIBLE, iti.findViewById(R.id.layoutBtn).getVisibility());
    }

    private int nbVisites() {
        // Counts visited POIs straight from the database, with its own DAO opened and closed here.
        BaseDAO dao = new BaseDAO(context);
        dao.open();
        int nb = dao.getNbPoiVisited();
        dao.close();
        return nb;
    }

    private static String snackbar(Activity iti) {
        ViewGroup zone = iti.findViewById(R.id.snackbarPosition);
        // The last child of the snackbar zone is the latest snackbar; its text view is read.
        View barre = zone.getChildAt(zone.getChildCount() - 1);
        return ((TextView) barre.findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
    }

    private static String texte(Activity ecran, int id) {
        return ((TextView) ecran.findViewById(id)).getText().toString();
    }
}
