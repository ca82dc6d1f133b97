/*
 * Checks MessageFunction's cookie notice and rating prompt and MSFunctions.incitationNote by
 * simulating launches. lancer runs a helper up to n times and reports at which launch a new dialog
 * appeared. appuyer clicks a button of the latest alert. Each helper keeps its state in the
 * SharedPreferences file named by its second argument, so a test clears that file to start over.
 */
package com.qualetor.msfunctions;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.qualetor.astragale.BaseRobolectric;
import com.qualetor.astragale.constante.MSFunctions;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The dialog helpers: the cookie notice and the two rating prompts. */
public class DialoguesTest extends BaseRobolectric {

    /**
     * Store address passed to both prompts; a positive click must open it.
     */
    private static final String URL = "https://play.google.com/store/apps/details?id=com.qualetor.astragale";
    /**
     * JUnit builds a new test instance for each test, so each test gets its own activity.
     */
    private final Activity ecran = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void cookiesJusquALAcceptation() {
        assertTrue(MessageFunction.testCookiesAlert(ecran, "cookies", "Ce site utilise des cookies", "J'accepte"));
        assertEquals("Ce site utilise des cookies", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Dismissing does not count as accepting: the notice is shown again, the neutral button
        // accepts it, and then it stops, making two dialogs in all.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        assertTrue(MessageFunction.testCookiesAlert(ecran, "cookies", "Ce site utilise des cookies", "J'accepte"));
        appuyer(AlertDialog.BUTTON_NEUTRAL);
        assertFalse(MessageFunction.testCookiesAlert(ecran, "cookies", "Ce site utilise des cookies", "J'accepte"));
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void noterApresCinqLancementsPlusTardPuisJamais() {
        // Index 5 is the sixth launch. "Plus tard" restarts the count to the sixth launch again,
        // and "Jamais" silences the prompt for 20 launches.
        assertEquals(5, lancerNoter(6));
        appuyer(AlertDialog.BUTTON_NEUTRAL);
        assertEquals(5, lancerNoter(6));
        appuyer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(-1, lancerNoter(20));

        // Clearing the "noter" file re-arms the prompt; accepting it opens the store address and
        // also silences it.
        ecran.getSharedPreferences("noter", 0).edit().clear().commit();
        lancerNoter(6);
        appuyer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(URL, shadowOf(ecran).getNextStartedActivity().getDataString());
        assertEquals(-1, lancerNoter(20));
    }

    @Test
    public void incitationNoteAuCinquiemeLancement() {
        // Index 4 is the fifth launch, matching the test's name; "Plus tard" restarts the count
        // and accepting stops the prompt.
        assertEquals(4, lancerIncitation(5));
        appuyer(AlertDialog.BUTTON_NEUTRAL);
        assertEquals(4, lancerIncitation(5));
        appuyer(AlertDialog.BUTTON_POSITIVE);
        Intent note = shadowOf(ecran).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, note.getAction());
        assertEquals(URL, note.getDataString());
        assertEquals(-1, lancerIncitation(20));

        // The counter lives in the "astragale" file; once it is cleared, the negative button is
        // checked to silence the prompt too.
        ecran.getSharedPreferences("astragale", 0).edit().clear().commit();
        lancerIncitation(5);
        appuyer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(-1, lancerIncitation(20));
    }

    /** Launches the app n times; gives the index of the launch that prompted (-1: none). */
    private static int lancer(int n, Runnable lancement) {
        for (int i = 0; i < n; i++) {
            // getShownDialogs accumulates across the whole test, so a launch prompted only if the
            // size grew during its run.
            int avant = ShadowDialog.getShownDialogs().size();
            lancement.run();
            if (ShadowDialog.getShownDialogs().size() > avant) {
                return i;
            }
        }
        return -1;
    }

    private int lancerNoter(int n) {
        return lancer(n, () -> MessageFunction.testMessageNoter(ecran, "noter", "Notez-nous", "Noter", "Plus tard", "Jamais", URL));
    }

    private int lancerIncitation(int n) {
        return lancer(n, () -> MSFunctions.incitationNote(ecran, "astragale", "ouvertures", "incitation", "Notez-nous", "Noter", "Plus tard", "Jamais", URL));
    }

    private static void appuyer(int bouton) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(bouton).performClick();
        // Drains the main looper after the click so that whatever the click posted has run before
        // the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
