/*
 * Tests the deals list in MainActivity over the content loaded by Outils.contenuCharge. It checks
 * which deals appear depending on their end date, and how a row shows the shop's name, offer text
 * and category icon. It also checks how the category filter swaps the list for the empty view, and
 * that a tap starts CommercantActivity with the shop's nid. ouvrirOnglet and filtrer go through
 * the real buttons and dialog, draining the main looper after each so transactions and dialogs
 * have run before the assertions read them.
 */
package com.qualetor.astragale.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualetor.astragale.BDD.dao.BaseDAO;
import com.qualetor.astragale.BDD.object.BonPlan;
import com.qualetor.astragale.BaseRobolectric;
import com.qualetor.astragale.Outils;
import com.qualetor.astragale.R;
import com.qualetor.astragale.activity.CommercantActivity;
import com.qualetor.astragale.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Date;


/** The deals tab: current deals, the category filter, a tap opens the shop. */
public class BonsPlansFragmentTest extends BaseRobolectric {

    /**
     * Rebuilt before every test, so no test sees another's tab or filter state.
     */
    private MainActivity main;

    @Before
    public void chargerEtOuvrir() throws Exception {
        // Loaded before the activity is built, so the tab reads this content from its first
        // display.
        Outils.contenuCharge();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void bonsPlansEnCoursFiltresPuisCommerce() {
        ListView liste = ouvrirOnglet();
        // 202 ended in 2001: only 201 remains
        assertEquals(1, liste.getAdapter().getCount());
        View ligne = liste.getAdapter().getView(0, null, liste);
        assertEquals("Le Petit Calisson", ((TextView) ligne.findViewById(R.id.nom_bonplan)).getText().toString());
        assertEquals("3 pour 2", ((TextView) ligne.findViewById(R.id.promo_bonplan)).getText().toString());
        assertEquals(R.drawable.icon_commerce_et_service,
                shadowOf(((ImageView) ligne.findViewById(R.id.icon_bonplan)).getDrawable()).getCreatedFromResId());

        // Flipping the category of the only remaining deal hides it, so the list gives way to the
        // empty view; the second flip restores the single row.
        filtrer("Commerces et services");
        assertEquals(View.GONE, liste.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty).getVisibility());
        filtrer("Commerces et services");
        assertEquals(View.VISIBLE, liste.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.empty).getVisibility());
        assertEquals(1, liste.getAdapter().getCount());

        shadowOf(liste).performItemClick(0);
        Intent commerce = shadowOf(main).getNextStartedActivity();
        assertEquals(CommercantActivity.class.getName(), commerce.getComponent().getClassName());
        // The extra is the shop's nid, 101, not the deal's nid, 201.
        assertEquals(101, commerce.getLongExtra("poiNid", 0));
    }

    @Test
    public void bonPlanFiniDepuisMoinsDUnJourResteAffiche() {
        long maintenant = System.currentTimeMillis();
        BaseDAO dao = new BaseDAO(main);
        dao.open();
        // Times are relative to now: 201 ends in one hour, 203 ended 12 hours ago and 204 ended 25
        // hours ago; 203 and 204 both belong to shop 102.
        dao.insertBonsPlansList(Arrays.asList(bonPlan(201, 101, maintenant + 3600000),
                bonPlan(203, 102, maintenant - 12 * 3600000), bonPlan(204, 102, maintenant - 25 * 3600000)));
        // The DAO returns one deal for shop 102 out of the two inserted, and the list below shows
        // 203 next to 201 while 204 is absent.
        assertEquals(1, dao.selectAllBonsPlansByCommerce(102).size());
        dao.close();

        ListView liste = ouvrirOnglet();
        // Two rows: 201, still running, at position 0, then 203, ended within the day, at position
        // 1.
        assertEquals(2, liste.getAdapter().getCount());
        assertEquals(203, ((BonPlan) liste.getAdapter().getItem(1)).getNid());
        View ligne = liste.getAdapter().getView(1, null, liste);
        assertEquals("Bistrot Mazarin", ((TextView) ligne.findViewById(R.id.nom_bonplan)).getText().toString());
        assertEquals(R.drawable.icon_restauration,
                shadowOf(((ImageView) ligne.findViewById(R.id.icon_bonplan)).getDrawable()).getCreatedFromResId());
    }

    /**
     * Opens the tab through its button and drains the looper so the fragment transaction has run
     * before the list view is looked up.
     */
    private ListView ouvrirOnglet() {
        main.findViewById(R.id.btnBonsPlans).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.findViewById(R.id.listview);
    }

    /** Opens the filter, flips one category, validates. */
    private void filtrer(String categorie) {
        main.findViewById(R.id.btnFiltreBonPlan).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is found under the "Filter" tag, so the fragment must be shown under exactly
        // that tag for this lookup to work.
        AlertDialog dialogue = (AlertDialog) ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("Filter")).getDialog();
        ListView choix = dialogue.getListView();
        // Matches the category on the adapter item's text, so a label found nowhere flips nothing
        // and the call just validates the current choices.
        for (int i = 0; i < choix.getAdapter().getCount(); i++) {
            if (categorie.equals(choix.getAdapter().getItem(i).toString())) {
                shadowOf(choix).performItemClick(i);
            }
        }
        // Only the positive button applies the flipped choices; the drain lets the list and empty
        // view update before returning.
        dialogue.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets only what these tests need: nid, shop nid and end date; the short text and description
     * are empty strings rather than left unset.
     */
    private static BonPlan bonPlan(long nid, long commerce, long fin) {
        BonPlan bonPlan = new BonPlan();
        bonPlan.setNid(nid);
        bonPlan.setNidCommerce(commerce);
        bonPlan.setDateFin(new Date(fin));
        bonPlan.setTexteCourt("");
        bonPlan.setDescriptif("");
        return bonPlan;
    }
}
