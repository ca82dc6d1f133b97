/*
 * Checks that beacon visit and battery reports reach the back office under the expected paths. The
 * battery test saves a level in the pref_beacon preferences, then sends it with no network, with a
 * failing server and with a working one. The saved entry must stay until a send succeeds.
 */
package com.qualetor.astragale.manager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.qualetor.astragale.AppDelegate;
import com.qualetor.astragale.BaseRobolectric;
import com.qualetor.astragale.Outils;
import com.qualetor.astragale.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import backoffice.BackOffice;

/** The beacon reports to the back office: a visit, and the saved battery levels. */
public class RapportsBalisesTest extends BaseRobolectric {

    private final Context context = RuntimeEnvironment.getApplication();
    private BackOffice backOffice;

    @Before
    public void demarrer() throws Exception {
        backOffice = Outils.backOffice(Outils.CONTENU);
    }

    @After
    public void arreter() {
        backOffice.stop();
    }

    @Test
    public void visiteDeBaliseRecueParLeBackOffice() {
        DetectBeaconUpdate.getInstance().sendBeaconDetectBO(context, 7, 33, "poi11B");
        // The call returns before the report arrives, so the test polls with Outils.attendre
        // instead of checking at once.
        Outils.attendre(() -> !backOffice.reports().isEmpty());
        // The path carries the three arguments in the order given: 7, 33 and poi11B.
        assertEquals("/fr/admin/visite/new-visite/7/33/poi11B", backOffice.reports().get(0));
    }

    @Test
    public void sansReseauOuEnPanneLaBatterieAttend() throws Exception {
        AppDelegate.instance().creerDossiersMultimedia();
        assertEquals("succes", Outils.charger(true));
        // The number of requests made by the download; any increase afterwards means a report went
        // out.
        int chargement = backOffice.requests().size();
        SharedPreferences balises = context.getSharedPreferences(context.getString(R.string.pref_beacon), Context.MODE_PRIVATE);
        BatteryBeaconUpdate.getInstance().saveBeaconBattery(context, "811", 30);

        // With no active network, neither the visit nor the battery send may reach the server.
        // This is checked after a pause and after draining the main looper.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        DetectBeaconUpdate.getInstance().sendBeaconDetectBO(context, 7, 33, "poi11B");
        BatteryBeaconUpdate.getInstance().sendBeaconBatteryBO(context);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(chargement, backOffice.requests().size());

        Outils.appareil();
        // The network is back, but every request is answered with 500, and entry 811 must stay
        // saved for a later try.
        backOffice.setFailStatus(500);
        BatteryBeaconUpdate.getInstance().sendBeaconBatteryBO(context);
        Outils.attendre(() -> backOffice.requests().size() > chargement);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(balises.contains("811"));
        backOffice.setFailStatus(0);
        BatteryBeaconUpdate.getInstance().sendBeaconBatteryBO(context);
        // Once the server answers normally, the entry leaves the preferences. It is the first
        // report received, since the visit sent offline never arrived.
        Outils.attendre(() -> !balises.contains("811"));
        assertEquals("/fr/admin/beacon/update-battery/811/30", backOffice.reports().get(0));
    }
}
