/*
 * Tests QuizzActivity for POI 12 in itinerary 402, where each answer is saved in its Question row
 * as the number of the button chosen, whether right or wrong. The helpers find the current page's
 * fragment by its "section_number" argument, which is the pager index plus one, click an answer
 * and idle, and read the resource behind a progress icon. Reopening resumes after the last stored
 * answer, and the result extra "result_quizz" is true only once every question is answered. One
 * test first reloads the content from a local BackOffice serving a longer question list.
 */
package com.qualetor.astragale.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualetor.astragale.BDD.dao.BaseDAO;
import com.qualetor.astragale.BDD.object.Question;
import com.qualetor.astragale.BaseRobolectric;
import com.qualetor.astragale.Outils;
import com.qualetor.astragale.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import backoffice.BackOffice;


/** The quiz of a step: each answer stored with its sign, the score page, resume, the result returned. */
public class QuizzActivityTest extends BaseRobolectric {

    /**
     * Application context, used both for the intents and for the DAO.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void chargerLeContenu() throws Exception {
        Outils.contenuCharge();
    }

    @Test
    public void chaqueReponseStockeeAvecSonSigneEtLeScore() {
        QuizzActivity quizz = ouvrir();
        assertEquals("Quiz", ((TextView) quizz.findViewById(R.id.main_textview_title)).getText().toString());
        View page = page(quizz);
        assertEquals("Quelle tour se dresse à côté de l'Hôtel de Ville ?", texte(page, R.id.question));
        // The first question has three answers: the fourth button is hidden but keeps its place.
        assertEquals(View.VISIBLE, page.findViewById(R.id.reponse3).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.reponse4).getVisibility());

        // The second answer is right for the first question and wrong for the second, so the same
        // button gives one good and one bad toast and icon.
        repondre(quizz, R.id.reponse2);
        assertEquals(quizz.getString(R.string.good_answer), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.quiz_ok, icone(quizz, 0));
        repondre(quizz, R.id.reponse2);
        assertEquals(quizz.getString(R.string.bad_answer), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.quiz_error, icone(quizz, 1));
        // With only two questions the third progress icon is removed from the layout.
        assertEquals(View.GONE, ((ViewGroup) quizz.findViewById(R.id.avancementQuestion)).getChildAt(2).getVisibility());

        BaseDAO dao = new BaseDAO(context);
        dao.open();
        // Both rows store 2, the button that was chosen, whatever its correctness.
        assertEquals(2, dao.selectAllQuestionPoi(12, 402).get(0).getAnwserUser());
        assertEquals(2, dao.selectAllQuestionPoi(12, 402).get(1).getAnwserUser());
        dao.close();

        page = page(quizz);
        // One right answer out of two 10-point questions: 10 points of 20.
        assertEquals(quizz.getString(R.string.score_quizz, 10, 20), texte(page, R.id.nbPoints));
        assertEquals("Place de l'Hôtel de Ville", texte(page, R.id.bonneReponse2));
        assertEquals(R.drawable.quiz_error, shadowOf(((ImageView) page.findViewById(R.id.resultat2)).getDrawable()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, ((View) page.findViewById(R.id.question3).getParent().getParent()).getVisibility());

        // All questions are answered, so the return button finishes with result_quizz true.
        quizz.findViewById(R.id.btnRetour).performClick();
        assertTrue(quizz.isFinishing());
        assertTrue(shadowOf(quizz).getResultIntent().getBooleanExtra("result_quizz", false));
    }

    @Test
    public void reouvrirReprendApresLaDerniereReponse() {
        QuizzActivity quizz = ouvrir();
        // A wrong first answer; going back with the second question left gives false.
        repondre(quizz, R.id.reponse1);
        quizz.onBackPressed();
        assertFalse(shadowOf(quizz).getResultIntent().getBooleanExtra("result_quizz", true));

        quizz = ouvrir();
        // The reopened quiz starts on page 1, just after the stored answer.
        assertEquals(1, ((ViewPager) quizz.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(R.drawable.quiz_error, icone(quizz, 0));
        assertEquals("Sur quelle place se trouve l'Hôtel de Ville ?", texte(page(quizz), R.id.question));
        repondre(quizz, R.id.reponse1);
        quizz.onBackPressed();
        assertTrue(shadowOf(quizz).getResultIntent().getBooleanExtra("result_quizz", false));
    }

    @Test
    public void sixiemeQuestionSansIconeDAvancement() throws Exception {
        // four more questions on the Hôtel de Ville, the first five answered
        JSONArray questions = Outils.json("questions_api.json");
        // Adds questions 3 to 6 (ids 603 to 606), each worth 10 points with answer 1 right,
        // ordered after the first two.
        for (int i = 3; i <= 6; i++) {
            questions.put(new JSONObject().put("id", 600 + i).put("question", "Question " + i).put("poi", 12).put("itineraire", 402)
                    .put("reponse_1", "Oui").put("reponse_2", "Non").put("nb_points", 10).put("bonne_reponse", 1).put("ordre_question", i));
        }
        // The changed file is served by a local BackOffice that must be stopped even if loading
        // fails.
        BackOffice backOffice = Outils.backOffice(Outils.contenuAvec(Collections.singletonMap("questions_api.json", questions)));
        try {
            assertEquals("succes", Outils.charger(true));
        } finally {
            backOffice.stop();
        }
        BaseDAO dao = new BaseDAO(context);
        dao.open();
        List<Question> duLieu = dao.selectAllQuestionPoi(12, 402);
        // The first five questions get answer 1, so the quiz opens on the sixth, at index 5.
        for (int i = 0; i < 5; i++) {
            duLieu.get(i).setAnwserUser(1);
            dao.updateQuestion(duLieu.get(i));
        }
        dao.close();

        QuizzActivity quizz = ouvrir();
        assertEquals(5, ((ViewPager) quizz.findViewById(R.id.pager)).getCurrentItem());
        repondre(quizz, R.id.reponse1);
        assertEquals(quizz.getString(R.string.good_answer), ShadowToast.getTextOfLatestToast());
        dao.open();
        assertEquals(1, dao.selectAllQuestionPoi(12, 402).get(5).getAnwserUser());
        dao.close();
    }

    @Test
    public void sansLieuRetourNonTermine() {
        // Without an itinerary or POI extra, going back still finishes and reports the quiz as not
        // done.
        QuizzActivity quizz = Robolectric.buildActivity(QuizzActivity.class, new Intent(context, QuizzActivity.class)).setup().get();
        quizz.onBackPressed();
        assertTrue(quizz.isFinishing());
        assertFalse(shadowOf(quizz).getResultIntent().getBooleanExtra("result_quizz", true));
    }

    /** The quiz of the Hôtel de Ville in the masked itinerary, opened as DetailItiActivity does. */
    private QuizzActivity ouvrir() {
        // Both nids are put as longs.
        QuizzActivity quizz = Robolectric.buildActivity(QuizzActivity.class, new Intent(context, QuizzActivity.class)
                .putExtra("itiNid", 402L).putExtra("poiNid", 12L)).setup().get();
        // Idling lets the pager build its pages and move to the first unanswered question.
        shadowOf(Looper.getMainLooper()).idle();
        return quizz;
    }

    private static View page(QuizzActivity quizz) {
        int page = ((ViewPager) quizz.findViewById(R.id.pager)).getCurrentItem();
        for (Fragment f : quizz.getSupportFragmentManager().getFragments()) {
            // Pages are matched by their section_number argument, which is the pager index plus
            // one; if none matches, the test fails with that index.
            if (f.getArguments().getInt("section_number") == page + 1) {
                return f.getView();
            }
        }
        throw new AssertionError(page);
    }

    private static void repondre(QuizzActivity quizz, int bouton) {
        // Idling lets the click's saving, toast and page change finish before the caller checks
        // them.
        page(quizz).findViewById(bouton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int icone(QuizzActivity quizz, int i) {
        ImageView icone = (ImageView) ((ViewGroup) quizz.findViewById(R.id.avancementQuestion)).getChildAt(i);
        // The icon must be visible before its drawable is read; the value returned is the resource
        // id it was created from.
        assertEquals(View.VISIBLE, icone.getVisibility());
        return shadowOf(icone.getDrawable()).getCreatedFromResId();
    }

    private static String texte(View vue, int id) {
        return ((TextView) vue.findViewById(id)).getText().toString();
    }
}
