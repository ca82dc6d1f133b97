/*
 * Drives the app's start the way a user meets it. The splash screen is built, and the intent it
 * starts is captured and fed to the loading screen. That screen's next intent is fed to the main
 * screen, so each stage receives exactly what the one before it sent. The first test runs against
 * a backoffice made from Outils.CONTENU and stops it in a finally block whatever the outcome. The
 * second shows a PubDialog over the splash and checks that confirming it still leads to the
 * loading screen.
 */
package com.qualetor.astragale.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.Button;

import com.qualetor.astragale.BDD.dao.BaseDAO;
import com.qualetor.astragale.BaseRobolectric;
import com.qualetor.astragale.Outils;
import com.qualetor.astragale.R;
import com.qualetor.astragale.dialog.PubDialog;
import com.qualetor.astragale.fragment.LieuxFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backoffice.BackOffice;

/** The start: splash, then the loading screen, then the main screen on the places tab. */
public class SplashActivityTest extends BaseRobolectric {

    @Test
    public void premierDemarrageJusquAuxLieux() throws Exception {
        // Started before the try so the finally can always stop it, even when an assertion fails
        // midway.
        BackOffice backOffice = Outils.backOffice(Outils.CONTENU);
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Intent suivant = shadowOf(splash).getNextStartedActivity();
            assertEquals(ChargementActivity.class.getName(), suivant.getComponent().getClassName());
            // The splash must both hand over to the loading screen and finish itself, otherwise
            // back would return to it.
            assertTrue(splash.isFinishing());

            // Granted before the loading screen is built, so the storage permission is already
            // held when it is set up and the download button is clicked.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            ChargementActivity chargement = Robolectric.buildActivity(ChargementActivity.class, suivant).setup().get();
            Button telecharger = chargement.findViewById(R.id.btnTelecharger);
            assertTrue(telecharger.isShown());
            telecharger.performClick();
            // The steps after this read the loading screen's next started activity and the
            // database, so they need that screen to have finished first.
            Outils.attendre(chargement::isFinishing);

            suivant = shadowOf(chargement).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), suivant.getComponent().getClassName());
            BaseDAO dao = new BaseDAO(chargement);
            dao.open();
            // Two POIs in the local database show that the download wrote the backoffice content
            // into it.
            assertEquals(2, dao.selectListPois().size());
            dao.close();

            MainActivity main = Robolectric.buildActivity(MainActivity.class, suivant).setup().get();
            assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof LieuxFragment);
        } finally {
            backOffice.stop();
        }
    }

    @Test
    public void fermerLaPubLanceLApplication() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Consumes the intent the splash started on its own during setup, so the intent read at
        // the end can only come from the dialog's button.
        shadowOf(splash).getNextStartedActivity();
        new PubDialog().show(splash.getSupportFragmentManager(), "Publicité");
        // Showing a DialogFragment commits a transaction that runs only when the main looper is
        // drained; before that, findFragmentByTag would return null.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AlertDialog pub = (AlertDialog) ((PubDialog) splash.getSupportFragmentManager().findFragmentByTag("Publicité")).getDialog();
        pub.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(ChargementActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
