/*
 * Checks AppDelegate.currentLevel on the content from Outils.contenuCharge, reading it right after
 * each write made through the shared DAO. Photos go in through photos(), visits through setVisited
 * and answers through repondre. One test drives QuizzActivity for itinerary 402 and POI 12, clicks
 * an answer, and counts level-up alerts with dialogues() across pause and resume cycles.
 */
package com.qualetor.astragale.manager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.qualetor.astragale.AppDelegate;
import com.qualetor.astragale.BDD.dao.BaseDAO;
import com.qualetor.astragale.BDD.object.Photo;
import com.qualetor.astragale.BDD.object.Question;
import com.qualetor.astragale.BaseRobolectric;
import com.qualetor.astragale.Outils;
import com.qualetor.astragale.R;
import com.qualetor.astragale.activity.QuizzActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;


/** Score and level: 10 a photo, 100 a visit, a question's points when right; the level-up dialog once per rise. */
public class LevelUpTest extends BaseRobolectric {

    private final Context context = RuntimeEnvironment.getApplication();
    private BaseDAO dao;

    @Before
    public void chargerLeContenu() throws Exception {
        Outils.contenuCharge();
        dao = new BaseDAO(context);
        dao.open();
    }

    @After
    public void arreter() {
        dao.close();
    }

    @Test
    public void uneBonneReponseQuiFaitMonterMontreLeDialogueUneFois() {
        // At 10 points each, 9 photos make 90 points, still level 1 (the other test shows the
        // tenth photo reaching level 2), so it is the right answer that lifts the level to 2.
        photos(9);
        ActivityController<QuizzActivity> ecran = Robolectric.buildActivity(QuizzActivity.class,
                new Intent(context, QuizzActivity.class).putExtra("itiNid", 402L).putExtra("poiNid", 12L)).setup();
        // Runs pending main-thread work so that no dialog is still queued when the count is taken.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, dialogues());
        for (Fragment f : ecran.get().getSupportFragmentManager().getFragments()) {
            // Only the page whose section_number argument is 1 gets reponse2 clicked; the level-2
            // assertion requires that this is the right answer.
            if (f.getArguments().getInt("section_number") == 1) {
                f.getView().findViewById(R.id.reponse2).performClick();
            }
        }
        assertEquals(2, AppDelegate.currentLevel);
        // Two pause and resume cycles follow the rise, and exactly one dialog must have been
        // shown, so resuming does not show it again.
        ecran.pause().resume();
        ecran.pause().resume();
        assertEquals(1, dialogues());
    }

    @Test
    public void pointsEtPaliersDeNiveau() {
        photos(9);
        assertEquals(1, AppDelegate.currentLevel);
        photos(1);
        assertEquals(2, AppDelegate.currentLevel);
        // Taking the class comment's scale, ten photos give 100 points and level 2; this visit
        // brings 200 and stays at level 2, and the next brings 300 and reaches level 3.
        dao.setVisited(21, 2, true);
        assertEquals(2, AppDelegate.currentLevel);
        dao.setVisited(102, 0, false);
        assertEquals(3, AppDelegate.currentLevel);
        for (long poi : new long[]{11, 12, 13}) {
            dao.setVisited(poi, 1, true);
        }
        dao.setVisited(101, 0, false);
        photos(29);
        // After 39 photos and six visits, POI 11's answer leaves level 3 and POI 12's lifts it to
        // 4.
        repondre(11, 1);
        assertEquals(3, AppDelegate.currentLevel);
        repondre(12, 2);
        assertEquals(4, AppDelegate.currentLevel);
    }

    private void photos(int nb) {
        for (int i = 0; i < nb; i++) {
            Photo photo = new Photo();
            photo.setIdPoi(11);
            // Distinct paths 0.jpg, 1.jpg and so on, all attached to POI 11 and dated now.
            photo.setPath(i + ".jpg");
            photo.setDate(new Date());
            dao.insertPhoto(photo);
        }
    }

    /** Answers the first question of this POI in the masked itinerary, as QuizzActivity stores it. */
    private void repondre(long poi, int reponse) {
        // Takes the first question for this POI within itinerary 402; get(0) throws if the POI has
        // none there.
        Question question = dao.selectAllQuestionPoi(poi, 402).get(0);
        question.setAnwserUser(reponse);
        dao.updateQuestion(question);
    }

    private int dialogues() {
        int nb = 0;
        // getShownDialogs holds every dialog shown so far in the test. Only AlertDialogs whose
        // message equals levelup_message are counted, so the quiz's other dialogs are left out.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof android.app.AlertDialog && context.getString(R.string.levelup_message)
                    .equals(shadowOf((android.app.AlertDialog) d).getMessage().toString())) {
                nb++;
            }
        }
        return nb;
    }
}
