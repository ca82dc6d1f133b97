/*
 * Tests the photos grid. The setup copies two PNGs from the content folder into the app's photo
 * directory as 1.jpg and 2.jpg. It records each in the database with POI 11 or 12, a name and a
 * date, then opens the tab. One test opens the newest photo in DetailPhotosActivity, shares it
 * with StrictMode's file-URI check on, and deletes both photos. The other deletes one photo and
 * checks that only its file and row are gone. Deletion goes through the grid's multi-choice action
 * mode.
 */
package com.qualetor.astragale.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.StrictMode;
import android.view.ActionMode;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualetor.astragale.BDD.dao.BaseDAO;
import com.qualetor.astragale.BDD.object.Photo;
import com.qualetor.astragale.BaseRobolectric;
import com.qualetor.astragale.Outils;
import com.qualetor.astragale.R;
import com.qualetor.astragale.activity.DetailPhotosActivity;
import com.qualetor.astragale.activity.MainActivity;
import com.qualetor.astragale.constante.Constantes;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Date;

/** The photos tab: the photos taken, one shown with its POI name and shared, a multi-select removes them. */
public class PhotosFragmentTest extends BaseRobolectric {

    private final BaseDAO dao = new BaseDAO(RuntimeEnvironment.getApplication());
    /**
     * Resolved once for the application context; the setup writes the files here and the deletion
     * checks read here.
     */
    private final String dossier = Constantes.PATH_DIR_PHOTO(RuntimeEnvironment.getApplication());
    private MainActivity main;
    private GridView grille;

    @Before
    public void photosPrises() throws Exception {
        Outils.appareil();
        // Created first, since Files.copy fails when the target folder does not exist.
        new File(dossier).mkdirs();
        dao.open();
        String[] noms = {"Cathédrale Saint-Sauveur", "Hôtel de Ville"};
        for (int i = 1; i <= 2; i++) {
            // Photo i gets poi1i.png (poi11.png and poi12.png) for POIs 11 and 12; the stored path
            // is the bare file name, relative to dossier.
            Files.copy(new File(Outils.CONTENU, "Photos/poi1" + i + ".png").toPath(), new File(dossier, i + ".jpg").toPath());
            Photo photo = new Photo();
            photo.setIdPoi(10 + i);
            photo.setNamePOI(noms[i - 1]);
            // Dates of 1000 ms and 2000 ms make photo 2 the newer one, so it is listed first.
            photo.setDate(new Date(i * 1000L));
            photo.setPath(i + ".jpg");
            dao.insertPhoto(photo);
        }
        dao.close();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnPhotos).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        grille = main.findViewById(R.id.listview);
    }

    @Test
    public void photosAfficheesPartageesPuisSupprimees() throws Exception {
        assertEquals(2, grille.getCount());
        // the newest first
        assertEquals("Hôtel de Ville", ((TextView) grille.getChildAt(0).findViewById(R.id.nomPoi)).getText().toString());
        // Position 0 is photo 2, so the detail must show its POI name.
        grille.performItemClick(null, 0, 0);
        Intent ouverture = shadowOf(main).getNextStartedActivity();
        DetailPhotosActivity detail = Robolectric.buildActivity(DetailPhotosActivity.class, ouverture).setup().get();
        assertEquals("Hôtel de Ville", ((TextView) detail.findViewById(R.id.copyright)).getText().toString());
        ImageView image = detail.findViewById(R.id.imageDiapoSlide);
        Outils.attendre(() -> image.getDrawable() != null);

        // a file:// URI leaving the app kills it from Android 7 (the platform's rule for targetSdk 24+)
        StrictMode.enableDeathOnFileUriExposure();
        try {
            detail.findViewById(R.id.btnSharePhoto).performClick();
        } finally {
            // Turned off in finally, so a failure here does not leave the check on for later
            // tests.
            StrictMode.disableDeathOnFileUriExposure();
        }
        // The started intent is a chooser, and the send intent it wraps sits in EXTRA_INTENT.
        Intent partage = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, partage.getAction());
        Uri flux = partage.getParcelableExtra(Intent.EXTRA_STREAM);
        // The content scheme together with the read-grant flag shows the file leaves the app
        // through a content URI, whose last segment still names 2.jpg.
        assertEquals("content", flux.getScheme());
        assertEquals("2.jpg", flux.getLastPathSegment());
        assertTrue((partage.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        supprimer(0, 1);
        assertEquals(0, grille.getCount());
        assertTrue(main.findViewById(R.id.empty).isShown());
        // Both files are gone from disk, not just their rows.
        assertFalse(new File(dossier, "1.jpg").exists() || new File(dossier, "2.jpg").exists());
        dao.open();
        assertEquals(0, dao.getNbPhotos());
        dao.close();
    }

    @Test
    public void seuleLaPhotoEncoreCocheeEstSupprimee() throws Exception {
        // Position 0 is toggled twice and ends unchecked, so only position 1, photo 1, is deleted.
        supprimer(0, 1, 0);
        assertEquals("Hôtel de Ville", ((Photo) grille.getItemAtPosition(0)).getNamePOI());
        assertTrue(new File(dossier, "2.jpg").exists());
        assertFalse(new File(dossier, "1.jpg").exists());
        dao.open();
        assertEquals("2.jpg", dao.selectAllPhotos().get(0).getPath());
        assertEquals(1, dao.getNbPhotos());
        dao.close();
    }

    /** Checks (or unchecks) the positions in turn, then presses delete in the selection bar. */
    private void supprimer(int... positions) throws Exception {
        for (int position : positions) {
            // Inverting the current state is what lets a position listed twice end unchecked.
            grille.setItemChecked(position, !grille.isItemChecked(position));
        }
        // The platform keeps the selection's action mode in this private AbsListView field;
        // reflection reaches it so the delete item can be triggered as the selection bar would.
        Field champ = AbsListView.class.getDeclaredField("mChoiceActionMode");
        champ.setAccessible(true);
        assertTrue(((ActionMode) champ.get(grille)).getMenu().performIdentifierAction(R.id.delete, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
