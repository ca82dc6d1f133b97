/*
 * Robolectric tests of the loading screen's branches: a failed download and its retry, the choice
 * offered on mobile data, a device with no network, and data already loaded, recent or old. Each
 * test gets a fresh fake back office and storage permission. The network state is set through the
 * shadow ConnectivityManager before the screen is built. Every successful path ends in versMain,
 * which waits for the screen to finish and checks that it started MainActivity.
 */
package com.qualetor.astragale.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Button;
import android.widget.TextView;

import com.qualetor.astragale.AppDelegate;
import com.qualetor.astragale.BDD.dao.BaseDAO;
import com.qualetor.astragale.BDD.object.Configuration;
import com.qualetor.astragale.BaseRobolectric;
import com.qualetor.astragale.Outils;
import com.qualetor.astragale.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.List;

import backoffice.BackOffice;

/** The loading screen's branches: failure and retry, mobile data, data already loaded. */
public class ChargementActivityTest extends BaseRobolectric {

    private final Context context = RuntimeEnvironment.getApplication();
    private BackOffice backOffice;

    @Before
    public void demarrer() throws Exception {
        backOffice = Outils.backOffice(Outils.CONTENU);
        // Storage is granted for every test before any screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void arreter() {
        backOffice.stop();
    }

    /**
     * A new loading screen each call, taken through create to resume.
     */
    private ChargementActivity ecran() {
        return Robolectric.buildActivity(ChargementActivity.class).setup().get();
    }

    /**
     * The hand-off runs in the background, so this polls until the screen is finishing before
     * reading the started activity.
     */
    private static void versMain(ChargementActivity ecran) {
        Outils.attendre(ecran::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(ecran).getNextStartedActivity().getComponent().getClassName());
    }

    private void mobileSeulement() {
        // Wi-Fi down, mobile data connected.
        sansWifi(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Wi-Fi off; the mobile network as given (null: the device has no mobile radio). */
    private void sansWifi(NetworkInfo mobile) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
    }

    /**
     * Presses a button of the latest alert dialog, such as the one the download shows on mobile
     * data.
     */
    private void choisir(int bouton) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(bouton).performClick();
    }

    @Test
    public void echecAfficheLErreurPuisReessayer() {
        // Every back office answer fails with 500 until the status is reset.
        backOffice.setFailStatus(500);
        ChargementActivity ecran = ecran();
        Button bouton = ecran.findViewById(R.id.btnTelecharger);
        bouton.performClick();
        // Once the button is shown, it must read retry under the error message, and the skip
        // button must stay hidden.
        Outils.attendre(bouton::isShown);
        assertEquals(context.getString(R.string.retry), bouton.getText().toString());
        assertEquals(context.getString(R.string.error_load), ((TextView) ecran.findViewById(R.id.textChargement)).getText().toString());
        assertFalse(ecran.findViewById(R.id.btnPasser).isShown());

        // Status 0 lifts the failure, so the retry reaches the main screen.
        backOffice.setFailStatus(0);
        bouton.performClick();
        versMain(ecran);
    }

    @Test
    public void mobilePremierChargementLegerPuisDonneesRecentes() {
        mobileSeulement();
        ChargementActivity ecran = ecran();
        ecran.findViewById(R.id.btnTelecharger).performClick();
        // The negative answer to the mobile-data question picks the light load, seen in the path
        // of the last request.
        choisir(DialogInterface.BUTTON_NEGATIVE);
        versMain(ecran);
        List<String> requetes = backOffice.requests();
        assertTrue(requetes.get(requetes.size() - 1).contains("astragale_data_light_"));

        // loaded less than a week ago: straight to the main screen
        versMain(ecran());
    }

    @Test
    public void tabletteWifiSeulementHorsConnexion() {
        // Wi-Fi off and no mobile info at all: the click gives only a no-network toast, and the
        // download button stays.
        sansWifi(null);
        ChargementActivity ecran = ecran();
        ecran.findViewById(R.id.btnTelecharger).performClick();
        assertEquals(context.getString(R.string.error_connection_network), ShadowToast.getTextOfLatestToast());
        assertTrue(ecran.findViewById(R.id.btnTelecharger).isShown());
    }

    @Test
    public void donneesAnciennesPasserOuPlusTard() {
        AppDelegate.instance().creerDossiersMultimedia();
        assertEquals("succes", Outils.charger(true));
        BaseDAO dao = new BaseDAO(context);
        dao.open();
        Configuration config = dao.selectUniqueConfiguration();
        // Back-dates the last load by 8 days (8 × 24 × 3600 × 1000 = 691,200,000 ms), more than
        // the week that counts as recent.
        config.setLastUpdateZip(new Date(System.currentTimeMillis() - 8L * 24 * 3600 * 1000));
        dao.updateConfig(config);
        dao.close();

        ChargementActivity ecran = ecran();
        // With old data the skip button is offered, and it leads to the main screen.
        assertTrue(ecran.findViewById(R.id.btnPasser).isShown());
        ecran.findViewById(R.id.btnPasser).performClick();
        versMain(ecran);

        // Old data on mobile only still goes through the same question before the main screen.
        mobileSeulement();
        ecran = ecran();
        ecran.findViewById(R.id.btnTelecharger).performClick();
        choisir(DialogInterface.BUTTON_NEGATIVE);
        versMain(ecran);
    }
}
