/*
 * Robolectric tests of the about screen, reached through the main screen's menu. They check its
 * shown version and date, the intents its buttons start, and the content update it triggers. Each
 * test runs against a fresh fake back office serving Outils.CONTENU, stopped afterwards. Button
 * intents are read through clic and confirmer, which take the next started activity off the
 * shadow's queue.
 */
package com.qualetor.astragale.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.qualetor.astragale.AppDelegate;
import com.qualetor.astragale.BDD.dao.BaseDAO;
import com.qualetor.astragale.BaseRobolectric;
import com.qualetor.astragale.Outils;
import com.qualetor.astragale.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;

import backoffice.BackOffice;

/** The about screen, from the main screen's menu, and the legal notice. */
public class AProposActivityTest extends BaseRobolectric {

    /**
     * Started before and stopped after every test, so no test sees another's failure status or
     * requests.
     */
    private BackOffice backOffice;

    @Before
    public void demarrer() throws Exception {
        backOffice = Outils.backOffice(Outils.CONTENU);
        AppDelegate.instance().creerDossiersMultimedia();
    }

    @After
    public void arreter() {
        backOffice.stop();
    }

    @Test
    public void versionDateEtLiens() {
        // Content is loaded first so the stored configuration has a last update date to show.
        assertEquals("succes", Outils.charger(true));
        AProposActivity ecran = ouvrir();
        assertEquals("Version 1.0", texte(ecran, R.id.versionApp));
        BaseDAO dao = new BaseDAO(ecran);
        dao.open();
        // The expected text is built from the stored date, formatted to the minute as the screen
        // is expected to show it.
        String date = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(dao.selectUniqueConfiguration().getLastUpdateZip());
        dao.close();
        assertEquals("Dernière mise à jour : " + date, texte(ecran, R.id.updateDate));

        // The legal notice is built from the intent the button really started.
        MentionsLegalesActivity mentions = Robolectric.buildActivity(MentionsLegalesActivity.class,
                clic(ecran, R.id.infoLegales)).setup().get();
        assertTrue(((TextView) mentions.findViewById(R.id.texteMentions)).getText().toString().startsWith("Éditeur"));
        assertEquals(ecran.getString(R.string.urlGooglePlay), clic(ecran, R.id.recommanderGoogle).getDataString());
        Intent partage = clic(ecran, R.id.partager);
        assertEquals(Intent.ACTION_SEND, partage.getAction());
        assertEquals("text/plain", partage.getType());
        assertEquals("Découvrez l'application Astragale", partage.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(partage.getStringExtra(Intent.EXTRA_TEXT).endsWith(ecran.getString(R.string.bitly)));
        Intent bug = clic(ecran, R.id.signalerBug);
        assertEquals(Intent.ACTION_SENDTO, bug.getAction());
        assertEquals("support@astragale.example?subject=Signaler un bug : Astragale", bug.getData().getSchemeSpecificPart());
        assertTrue(bug.getStringExtra(Intent.EXTRA_TEXT).startsWith("Écran : Astragale\nBouton : 1.0\n"));

        // partner links: only after their confirm dialog
        assertNull(clic(ecran, R.id.agenceAstragale));
        assertEquals("http://partner-site.example", confirmer(ecran).getDataString());
        assertNull(clic(ecran, R.id.agenceQualetor));
        assertEquals("http://agency-site.example", confirmer(ecran).getDataString());
    }

    @Test
    public void miseAJourDesContenus() {
        AProposActivity ecran = ouvrir();
        // storage refused: only a toast
        clic(ecran, R.id.update);
        // Simulates a refusal by calling the result back on request code 100 with -1, the denied
        // value.
        ecran.onRequestPermissionsResult(100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});
        assertEquals(ecran.getString(R.string.autoriserStockage), ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With storage granted, the click starts the update at once, under a progress dialog.
        clic(ecran, R.id.update);
        Dialog attente = ShadowDialog.getLatestDialog();
        assertTrue(attente instanceof ProgressDialog && attente.isShowing());
        // The first toast was the refusal, so the second is the update's outcome. The wait is
        // needed because the update ends in the background.
        Outils.attendre(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Les contenus ont été mis à jour.", ShadowToast.getTextOfLatestToast());
        assertFalse(attente.isShowing());
        BaseDAO dao = new BaseDAO(ecran);
        dao.open();
        // The updated content holds exactly two shops.
        assertEquals(2, dao.selectAllCommercants().size());
        dao.close();

        // With every answer failing with 500, the update reports an error in a third toast.
        backOffice.setFailStatus(500);
        clic(ecran, R.id.update);
        Outils.attendre(() -> ShadowToast.shownToastCount() == 3);
        assertEquals("Une erreur est survenue.", ShadowToast.getTextOfLatestToast());
        assertFalse(attente.isShowing());
    }

    /**
     * Follows the user's path: the main screen's about menu item, then AProposActivity built from
     * the intent it started. Coarse location is granted before the main screen is built.
     */
    private static AProposActivity ouvrir() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_apropos);
        return Robolectric.buildActivity(AProposActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static String texte(AProposActivity ecran, int id) {
        return ((TextView) ecran.findViewById(id)).getText().toString();
    }

    /**
     * Presses the latest alert dialog's positive button and drains the main looper, so the click's
     * work has run before the started activity is read.
     */
    private static Intent confirmer(AProposActivity ecran) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return shadowOf(ecran).getNextStartedActivity();
    }

    /**
     * Returns the intent the click started, or null if none. getNextStartedActivity removes it
     * from the queue, so each click is read once.
     */
    private static Intent clic(AProposActivity ecran, int id) {
        ecran.findViewById(id).performClick();
        return shadowOf(ecran).getNextStartedActivity();
    }
}
