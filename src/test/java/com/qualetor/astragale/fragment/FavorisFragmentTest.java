/*
 * Tests the favourites list in MainActivity. The setup marks POIs 11 and 13 as favourites in the
 * database before the activity exists, then opens the tab through its button. One test checks the
 * two rows and that a tap starts the POI detail for a result. The other removes rows through the
 * list's multi-choice action mode and checks that the list, the empty view and the database
 * follow.
 */
package com.qualetor.astragale.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ActionMode;
import android.widget.AbsListView;
import android.widget.ListView;

import com.qualetor.astragale.BDD.dao.BaseDAO;
import com.qualetor.astragale.BDD.object.PointOfInterest;
import com.qualetor.astragale.BaseRobolectric;
import com.qualetor.astragale.Outils;
import com.qualetor.astragale.R;
import com.qualetor.astragale.activity.DetailPOIActivity;
import com.qualetor.astragale.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;


/** The favourites tab: the favourite POIs, a tap opens the detail, a multi-select removes them. */
public class FavorisFragmentTest extends BaseRobolectric {

    /**
     * Built on the application context, not the activity, so the setup can use it before any
     * activity exists.
     */
    private final BaseDAO dao = new BaseDAO(RuntimeEnvironment.getApplication());
    private MainActivity main;
    private ListView liste;

    @Before
    public void charger() throws Exception {
        Outils.contenuCharge();
        dao.open();
        // Done before the activity is built, so the tab shows these two from its first load.
        dao.updateFavoris(11, true);
        dao.updateFavoris(13, true);
        dao.close();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnFavoris).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        liste = main.findViewById(R.id.listview);
    }

    @Test
    public void favorisListesEtOuverts() {
        assertEquals(2, liste.getCount());
        assertEquals("Cathédrale Saint-Sauveur", nom(0));
        assertEquals("Pavillon Vendôme", nom(1));
        // Position 1 is the second favourite, POI 13, so the started intent must carry 13.
        liste.performItemClick(null, 1, 1);
        // started by MainActivity for the detail's result, as gotoPOI does: an itinerary tapped
        // there reaches the itineraries tab (DetailPOIActivityTest follows that result)
        ShadowActivity.IntentForResult ouverture = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MainActivity.DETAIL_POI, ouverture.requestCode);
        assertEquals(DetailPOIActivity.class.getName(), ouverture.intent.getComponent().getClassName());
        assertEquals(13, ouverture.intent.getLongExtra("poiNid", 0));
    }

    @Test
    public void selectionMultipleSupprimeEtLaListeSuit() throws Exception {
        // a row checked then unchecked stays
        supprimer(0, 1, 0);
        assertEquals(1, liste.getCount());
        assertEquals("Cathédrale Saint-Sauveur", nom(0));
        // After this second deletion the list is empty and the empty view shows.
        supprimer(0);
        assertEquals(0, liste.getCount());
        assertTrue(main.findViewById(R.id.empty).isShown());
        dao.open();
        assertTrue(dao.selectAllFavorite().isEmpty());
        // a favourite set elsewhere (the detail's button) joins the list at once
        dao.updateFavoris(12, true);
        dao.close();
        // Looked up again after a change made only through the DAO, with no tab click or looper
        // drain in between.
        liste = main.findViewById(R.id.listview);
        assertEquals("Hôtel de Ville", nom(0));
    }

    /** Checks (or unchecks) the positions in turn, then presses delete in the selection bar. */
    private void supprimer(int... positions) throws Exception {
        for (int position : positions) {
            // Inverting the current state is what lets a position listed twice end unchecked.
            liste.setItemChecked(position, !liste.isItemChecked(position));
        }
        // The platform keeps the selection's action mode in this private AbsListView field;
        // reflection reaches it so the delete item can be triggered as the selection bar would.
        Field champ = AbsListView.class.getDeclaredField("mChoiceActionMode");
        champ.setAccessible(true);
        // performIdentifierAction returns true only when the menu handled R.id.delete, so a menu
        // without that item fails here.
        assertTrue(((ActionMode) champ.get(liste)).getMenu().performIdentifierAction(R.id.delete, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String nom(int position) {
        // Reads the adapter item rather than the row's text, so the order checked is that of the
        // data.
        return ((PointOfInterest) liste.getItemAtPosition(position)).getName();
    }
}
