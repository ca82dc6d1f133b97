/*
 * Runs BeaconRangingService under Robolectric on content downloaded in setup, putting beacons in
 * range with Radio.setDevicesInRange. It checks what follows: notifications, visits stored in the
 * database, marker icons on the main map, the hidden step of itinerary 402, and battery reports.
 * The third argument of Radio.eddystone ends up as the level in the battery path, 42 for poi21B.
 * Notifications are looked up by the place's nid used as their id.
 */
package com.qualetor.astragale.utils.beacon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.kontakt.sdk.android.ble.manager.Radio;
import com.qualetor.astragale.AppDelegate;
import com.qualetor.astragale.BDD.dao.BaseDAO;
import com.qualetor.astragale.BDD.object.PointOfInterest;
import com.qualetor.astragale.BaseRobolectric;
import com.qualetor.astragale.Outils;
import com.qualetor.astragale.R;
import com.qualetor.astragale.activity.CommercantActivity;
import com.qualetor.astragale.activity.DetailItiActivity;
import com.qualetor.astragale.activity.DetailPOIActivity;
import com.qualetor.astragale.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNotificationManager;

import backoffice.BackOffice;

/** Beacon detection: the service the main screen starts, on the beacon SDK's radio stand-in. */
public class BeaconRangingServiceTest extends BaseRobolectric {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the system notification manager; ouvre reads the intent each notification would
     * open.
     */
    private final ShadowNotificationManager notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    private BackOffice backOffice;

    @Before
    public void demarrer() throws Exception {
        backOffice = Outils.backOffice(Outils.CONTENU);
        AppDelegate.instance().creerDossiersMultimedia();
        assertEquals("succes", Outils.charger(true));
        // Location is granted by default; the first test revokes it to check that nothing is
        // notified before the user allows it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void arreter() {
        backOffice.stop();
    }

    @Test
    public void baliseDuPoiNotifieMarqueVisiteEtEnvoieLaBatterie() {
        // Without location permission, the main screen still starts the service (checked below),
        // but a beacon in range gives no notification.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(BeaconRangingService.class.getName(), service.getComponent().getClassName());
        ServiceController<BeaconRangingService> balises = Robolectric.buildService(BeaconRangingService.class, service).create().startCommand(0, 1);
        Radio.setDevicesInRange(Radio.eddystone("poi21B", -70, 42));
        assertEquals(0, notifications.size());

        // the user allows location: the main screen sends the service a new start command
        ShadowActivity.PermissionsRequest demande = shadowOf(main).getLastRequestedPermission();
        shadowOf(main).grantPermissions(demande.requestedPermissions);
        main.onRequestPermissionsResult(demande.requestCode, demande.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // After the grant, the main screen must start the service again; the test delivers this as
        // start command 2 to the same controller.
        assertEquals(service.getComponent(), shadowOf(main).getNextStartedService().getComponent());
        balises.startCommand(0, 2);
        GoogleMap carte = carte(main);
        // A marker is selected and its description opened, so the detection below happens with the
        // main screen in that state.
        carte.clickMarker(marqueur(carte, "Quartier Mazarin"));
        main.findViewById(R.id.descriptionPOI).performClick();

        // The unknown beacon is the stronger one at -40, yet the only notification is for place
        // 21.
        Radio.setDevicesInRange(Radio.eddystone("poi21B", -70, 42), Radio.eddystone("inconnu", -40, 10));

        assertEquals(1, notifications.size());
        assertEquals(DetailPOIActivity.class.getName(), ouvre(21).getComponent().getClassName());
        assertEquals(21, ouvre(21).getLongExtra("poiNid", 0));
        // Place 21's marker, titled Musée Granet, switches to the detected-place pin.
        assertEquals(R.drawable.pin_detected_poi, marqueur(carte, "Musée Granet").getIcon().getResourceId());
        assertTrue(poi(21).isVisited());
        // The battery report is awaited: the pref_beacon entry for beacon 821 disappears once
        // sent, giving the path with level 42.
        Outils.attendre(() -> !context.getSharedPreferences(context.getString(R.string.pref_beacon), 0).contains("821"));
        assertEquals("/fr/admin/beacon/update-battery/821/42", backOffice.reports().get(0));
    }

    @Test
    public void baliseDevoileLEtapeMasqueeDuJeuDePiste() {
        DetailItiActivity iti = Robolectric.buildActivity(DetailItiActivity.class,
                new Intent(context, DetailItiActivity.class).putExtra(DetailItiActivity.PARAMETRE_ID_ITI, 402L)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The step buttons are hidden before any beacon is seen.
        assertEquals(View.GONE, iti.findViewById(R.id.layoutBtn).getVisibility());
        Robolectric.buildService(BeaconRangingService.class).create().startCommand(0, 1);

        Radio.setDevicesInRange(Radio.eddystone("poi13B", -60, 50));
        // POI 13's beacon leaves them hidden; only POI 12's, the masked step, shows them, hides
        // layoutSyRendre and marks 12 visited.
        assertEquals(View.GONE, iti.findViewById(R.id.layoutBtn).getVisibility());
        Radio.setDevicesInRange(Radio.eddystone("poi12B", -60, 50));
        assertEquals(View.VISIBLE, iti.findViewById(R.id.layoutBtn).getVisibility());
        assertEquals(View.GONE, iti.findViewById(R.id.layoutSyRendre).getVisibility());
        assertTrue(poi(12).isVisited());
    }

    @Test
    public void uneNotificationParBaliseEtUneVisiteParLieu() {
        // Kept in an array so that the anonymous listener can increment it.
        final int[] visites = {0};
        // Counts refreshEtatLieu calls, one for each place newly visited; the other callbacks do
        // nothing.
        BeaconManagerMS.getInstance().addBeaconListener(new BeaconListenerMS() {
            public void detectBalise(PointOfInterest poiDetect) {}
            public void scanBeacon() {}
            public void notificationBalise(long nid, boolean isPoi, String titre, int batterie, long idBalise) {}
            public void refreshEtatLieu() { visites[0]++; }
        });
        ServiceController<BeaconRangingService> service = Robolectric.buildService(BeaconRangingService.class).create().startCommand(0, 1);
        Radio.setDevicesInRange(Radio.eddystone("poi21B", -50, 50));
        assertNotNull(notifications.getNotification(21));

        // the strongest known beacon wins (an unknown one counts for nothing); each notification opens its own place
        Radio.setDevicesInRange(Radio.eddystone("poi21B", -60, 50), Radio.eddystone("poi11B", -50, 50), Radio.eddystone("inconnu", -30, 50));
        // With 21 already notified, the previous set notifies 11, and this one adds shop 102.
        // Three places make three refresh calls.
        Radio.setDevicesInRange(Radio.eddystone("shop102B", -50, 50));
        assertEquals(21, ouvre(21).getLongExtra("poiNid", 0));
        assertEquals(11, ouvre(11).getLongExtra("poiNid", 0));
        // A shop's notification opens CommercantActivity rather than the place screen, still with
        // its nid under poiNid.
        assertEquals(CommercantActivity.class.getName(), ouvre(102).getComponent().getClassName());
        assertEquals(102, ouvre(102).getLongExtra("poiNid", 0));
        assertEquals(3, visites[0]);

        // seen again within time_notif_beacon, or unknown: no notification
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        Radio.setDevicesInRange(Radio.eddystone("poi21B", -50, 50));
        Radio.setDevicesInRange(Radio.eddystone("inconnu", -30, 50));
        assertEquals(0, notifications.size());

        // a new service notifies again, but the place stays visited once
        service.destroy();
        // The repeat-notification delay does not outlive the destroyed service, so 21 is notified
        // again, but neither the refresh count nor the stored visits grow past 3.
        Robolectric.buildService(BeaconRangingService.class).create().startCommand(0, 1);
        Radio.setDevicesInRange(Radio.eddystone("poi21B", -50, 50));
        assertNotNull(notifications.getNotification(21));
        assertEquals(3, visites[0]);
        BaseDAO dao = new BaseDAO(context);
        dao.open();
        assertEquals(3, dao.getNbPoiVisited());
        dao.close();
    }

    /**
     * getNotification gives null when no notification carries this id, and the call then fails.
     */
    private Intent ouvre(int notification) {
        return shadowOf(notifications.getNotification(notification).contentIntent).getSavedIntent();
    }

    /**
     * A fresh DAO for each read, so what the service wrote is read back from the database.
     */
    private PointOfInterest poi(long nid) {
        BaseDAO dao = new BaseDAO(context);
        dao.open();
        PointOfInterest poi = dao.selectPoiByNid(nid);
        dao.close();
        return poi;
    }

    /**
     * Finds the map inside the tab in container and asks for it asynchronously; draining the main
     * looper lets the callback fill the array, which stays null if it never ran.
     */
    private static GoogleMap carte(MainActivity main) {
        final GoogleMap[] carte = {null};
        android.support.v4.app.Fragment onglet = main.getSupportFragmentManager().findFragmentById(R.id.container);
        ((SupportMapFragment) onglet.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> carte[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        return carte[0];
    }

    /**
     * Fails the test with the title that has no marker.
     */
    private static Marker marqueur(GoogleMap carte, String titre) {
        for (Marker m : carte.getMarkers()) {
            if (titre.equals(m.getTitle())) {
                return m;
            }
        }
        throw new AssertionError(titre);
    }
}
