/*
 * Robolectric tests of DetailPOIActivity that run on the content loaded before each test and check
 * the screen against the database through the shared BaseDAO. Each test either builds the screen
 * from a poi(nid) intent or replays the intent MainActivity really started, so that the result can
 * be handed back to MainActivity. The page helper finds a tab's fragment by the tag the pager's
 * adapter gives it, so a page can only be read once the pager has created it. Each database check
 * opens the DAO and closes it again around its queries.
 */
package com.qualetor.astragale.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualetor.astragale.BDD.dao.BaseDAO;
import com.qualetor.astragale.BDD.object.Itinary;
import com.qualetor.astragale.BDD.object.Photo;
import com.qualetor.astragale.BaseRobolectric;
import com.qualetor.astragale.Outils;
import com.qualetor.astragale.R;
import com.qualetor.astragale.constante.Constantes;
import com.qualetor.astragale.fragment.ItinerairesFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;


/** The POI detail: tabs and titles, the "more" and itineraries pages, favourite, photo, parent POI. */
public class DetailPOIActivityTest extends BaseRobolectric {

    /**
     * Shared by the tests and by assertFavori; every use brackets its queries with open and close,
     * so no connection stays open between steps.
     */
    private final BaseDAO dao = new BaseDAO(RuntimeEnvironment.getApplication());

    @Before
    public void charger() throws Exception {
        // Runs before each test, so every test starts from freshly loaded POIs, itineraries and
        // media files.
        Outils.contenuCharge();
    }


    @Test
    public void ongletsPlusEtItineraireVersLAccueil() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // gotoPOI starts the detail screen for a result; the recorded intent is kept so the
        // screen's result can be handed back to main at the end of the test.
        main.gotoPOI(11);
        ShadowActivity.IntentForResult ouverture = shadowOf(main).getNextStartedActivityForResult();
        DetailPOIActivity detail = Robolectric.buildActivity(DetailPOIActivity.class, ouverture.intent).setup().get();
        assertEquals("Cathédrale Saint-Sauveur", ((TextView) detail.findViewById(R.id.main_textview_title)).getText().toString());
        // Two pagers, one for content and one for titles, that follow each other; both directions
        // are checked below.
        ViewPager pages = detail.findViewById(R.id.pager), titres = detail.findViewById(R.id.titrePager);
        String[] attendus = {"Histoire", "En images", "Vidéo", "Écouter", "Vue 360", "En savoir plus", "Itinéraires associés"};
        assertEquals(attendus.length, pages.getAdapter().getCount());
        for (int i = 0; i < attendus.length; i++) {
            pages.setCurrentItem(i);
            // Idling lets the page-change callbacks move the titles pager before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, titres.getCurrentItem());
            assertEquals(attendus[i], texte(page(detail, R.id.titrePager, i), R.id.titreFragment));
            // On page 1 the pager also keeps page 0 built, so the first tab's description and
            // glossary can be read here.
            if (i == 1) {
                assertTrue(texte(page(detail, R.id.pager, 0), R.id.descriptionOnglet).startsWith("Bâtie du Ve"));
                assertTrue(texte(page(detail, R.id.pager, 0), R.id.lexiqueOnglet).startsWith("Baptistère : lieu"));
                ImageView image = page(detail, R.id.pager, 1).getView().findViewById(R.id.imageOnglet);
                // The drawable may be set after the page is built, so the test waits on the
                // condition instead of asserting at once.
                Outils.attendre(() -> image.getDrawable() != null);
            }
        }
        // Moving the titles pager must move the content pager too.
        titres.setCurrentItem(5);
        assertEquals(5, pages.getCurrentItem());
        ListView boutons = page(detail, R.id.pager, 5).getView().findViewById(R.id.listeButton);
        assertEquals(3, boutons.getCount());
        // The first link button fires an ACTION_VIEW intent with the link as its data.
        boutons.performItemClick(null, 0, 0);
        Intent url = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, url.getAction());
        assertEquals("https://www.aixenprovencetourism.com/", url.getDataString());
        // with no app for the link: told, the screen stays
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        boutons.performItemClick(null, 0, 0);
        assertEquals(detail.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        ListView itineraires = page(detail, R.id.pager, 6).getView().findViewById(R.id.listeButton);
        assertEquals(2, itineraires.getCount());
        // The two itineraries are not listed in a fixed order, so the position of nid 401 is
        // looked up first.
        int position = ((Itinary) itineraires.getItemAtPosition(0)).getNid() == 401 ? 0 : 1;
        itineraires.performItemClick(null, position, position);
        assertTrue(detail.isFinishing());
        // Robolectric does not deliver results between activities, so the finished screen's result
        // code and intent are passed to main by hand; main then shows ItinerairesFragment with 401
        // as its "nid_iti" argument.
        shadowOf(main).receiveResult(ouverture.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        Fragment onglet = main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(onglet instanceof ItinerairesFragment);
        assertEquals(401, onglet.getArguments().getLong("nid_iti"));
    }

    @Test
    public void favoriEtPhotoAvecSesPoints() throws Exception {
        // Nine earlier photos dated at the epoch; the one taken below is the tenth, and being
        // newer it is the one read at index 0.
        dao.open();
        for (int i = 0; i < 9; i++) {
            Photo ancienne = new Photo();
            ancienne.setNamePOI("Pavillon Vendôme");
            ancienne.setDate(new Date(0));
            dao.insertPhoto(ancienne);
        }
        dao.close();
        // The controller is kept so photographier can pause and resume the screen around the
        // camera's answer.
        ActivityController<DetailPOIActivity> controleur = Robolectric.buildActivity(DetailPOIActivity.class, poi(12)).setup();
        DetailPOIActivity detail = controleur.get();
        // Each tap flips POI 12's favourite flag in the database: on, then back off.
        detail.findViewById(R.id.btnFavoris).performClick();
        assertFavori(true);
        detail.findViewById(R.id.btnFavoris).performClick();
        assertFavori(false);

        // no camera permission: asked; refused, a notice and no camera; granted, the camera
        detail.findViewById(R.id.btnPhoto).performClick();
        ShadowActivity.PermissionsRequest demande = shadowOf(detail).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, demande.requestedPermissions);
        // Pops any start left in the queue, so the null check after the refusal only sees what the
        // refusal itself starts.
        shadowOf(detail).getNextStartedActivityForResult();
        detail.onRequestPermissionsResult(demande.requestCode, demande.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(detail.getString(R.string.autoriserPhoto), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivityForResult());
        // The permission is granted in the shadow too, because the screen may check it again
        // before opening the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        detail.onRequestPermissionsResult(demande.requestCode, demande.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        File fichier = photographier(detail, controleur, Activity.RESULT_OK);
        dao.open();
        assertEquals(fichier.getName(), dao.selectAllPhotos().get(0).getPath());
        // The photo is stored under the POI's name, here POI 12.
        assertEquals("Hôtel de Ville", dao.selectAllPhotos().get(0).getNamePOI());
        dao.close();
        // the tenth photo makes 100 points: the next level
        assertEquals(detail.getString(R.string.levelup_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // a shot given up stores nothing
        detail.findViewById(R.id.btnPhoto).performClick();
        // A cancelled shot leaves the pre-created file behind but adds no row, so the count stays
        // at 9 + 1 = 10.
        photographier(detail, controleur, Activity.RESULT_CANCELED);
        dao.open();
        assertEquals(10, dao.getNbPhotos());
        dao.close();
    }

    @Test
    public void lieuParentVerrouilleEtPagesDepuisUnItineraire() {
        // POI 1 is a place with child POIs (12 is one of them); opened directly it shows the
        // locked notice, a single "Présentation" page and hides right_labels.
        DetailPOIActivity detail = Robolectric.buildActivity(DetailPOIActivity.class, poi(1)).setup().get();
        assertEquals(detail.getString(R.string.locked_poi_description), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals("Présentation", texte(page(detail, R.id.titrePager, 0), R.id.titreFragment));
        assertEquals("Le centre historique d'Aix-en-Provence.", texte(page(detail, R.id.pager, 0), R.id.descriptionOnglet));
        assertEquals(View.GONE, detail.findViewById(R.id.right_labels).getVisibility());

        // from an itinerary: no locked notice, no itineraries page
        ShadowAlertDialog.reset();
        // typeDetail 1 marks a screen opened from an itinerary; here the locked notice is not
        // shown.
        Robolectric.buildActivity(DetailPOIActivity.class, poi(1).putExtra("typeDetail", 1)).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        detail = Robolectric.buildActivity(DetailPOIActivity.class, poi(11).putExtra("typeDetail", 1)).setup().get();
        // Six pages instead of seven: the related-itineraries page is left out, in both pagers.
        assertEquals(6, ((ViewPager) detail.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(6, ((ViewPager) detail.findViewById(R.id.titrePager)).getAdapter().getCount());
    }

    /** Plays the camera app: writes the picture to the file the intent names, then answers. */
    private File photographier(DetailPOIActivity detail, ActivityController<DetailPOIActivity> controleur, int resultat) throws Exception {
        // Pops the capture intent the screen started; it names the output file through
        // EXTRA_OUTPUT.
        ShadowActivity.IntentForResult camera = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri sortie = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The screen creates the empty target file before starting the camera; its last path
        // segment is also the name stored as the photo's path.
        File fichier = new File(Constantes.PATH_DIR_PHOTO(detail), sortie.getLastPathSegment());
        assertTrue(fichier.exists());
        if (resultat == Activity.RESULT_OK) {
            // Only a successful shot gets real image bytes, as a camera app would write.
            Files.copy(new File(Outils.CONTENU, "Photos/poi12.png").toPath(), fichier.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        // Pausing, delivering the result, then resuming reproduces coming back from the camera
        // app, when onActivityResult runs between onPause and onResume.
        controleur.pause();
        shadowOf(detail).receiveResult(camera.intent, resultat, null);
        controleur.resume();
        return fichier;
    }

    /**
     * Reads POI 12 afresh from the database so the stored flag is checked, not the screen's copy.
     */
    private void assertFavori(boolean favori) {
        dao.open();
        assertEquals(favori, dao.selectPoiByNid(12).isFavorite());
        dao.close();
    }

    /**
     * Builds the intent other screens use to open a POI; the nid is put as a long, as the screen
     * reads it.
     */
    private static Intent poi(long nid) {
        return new Intent(RuntimeEnvironment.getApplication(), DetailPOIActivity.class).putExtra("poiNid", nid);
    }

    /**
     * The adapter tags each page "android:switcher:<pager id>:<position>"; this gives null if that
     * page has not been created yet.
     */
    private static Fragment page(DetailPOIActivity detail, int pager, int position) {
        return detail.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + position);
    }

    /**
     * The text is trimmed because the tab texts may carry surrounding whitespace.
     */
    private static String texte(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString().trim();
    }
}
