/*
 * Builds MainActivity with a "PUSH" extra and checks in one pass that the message is shown as a
 * dialog, that BeaconRangingService is started, that each bottom button puts its fragment into the
 * container, and that the about menu item opens AProposActivity.
 */
package com.qualetor.astragale.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.qualetor.astragale.BaseRobolectric;
import com.qualetor.astragale.Outils;
import com.qualetor.astragale.R;
import com.qualetor.astragale.fragment.BonsPlansFragment;
import com.qualetor.astragale.fragment.FavorisFragment;
import com.qualetor.astragale.fragment.ItinerairesFragment;
import com.qualetor.astragale.fragment.LieuxFragment;
import com.qualetor.astragale.fragment.PhotosFragment;
import com.qualetor.astragale.utils.beacon.BeaconRangingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


/** The main screen: its five tabs, the about menu, a push message and the beacon service. */
public class MainActivityTest extends BaseRobolectric {

    @Test
    public void ongletsMenuPushEtService() throws Exception {
        Outils.contenuCharge();
        // The "PUSH" extra's text must appear as the message of the latest dialog.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("PUSH", "Concert ce soir");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Idling runs the work the screen posts while starting, before the dialog and the started
        // service are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Concert ce soir", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(BeaconRangingService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        // Buttons and expected fragments are paired by index, so both arrays must keep the same
        // order.
        int[] boutons = {R.id.btnItineraires, R.id.btnFavoris, R.id.btnPhotos, R.id.btnBonsPlans, R.id.btnLieux};
        Class<?>[] onglets = {ItinerairesFragment.class, FavorisFragment.class, PhotosFragment.class, BonsPlansFragment.class, LieuxFragment.class};
        for (int i = 0; i < boutons.length; i++) {
            main.findViewById(boutons[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment onglet = main.getSupportFragmentManager().findFragmentById(R.id.container);
            assertEquals(onglets[i], onglet.getClass());
            // Resumed means the fragment transaction has really been committed and run, not just
            // queued.
            assertTrue(onglet.isResumed());
        }

        // clickMenuItem returns true only when the screen handles the item.
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_apropos));
        assertEquals(AProposActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
