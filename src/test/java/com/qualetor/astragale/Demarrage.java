package com.qualetor.astragale;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as its host would, outside the plain test command (its name ends in no "Test"):
 * the manifest's launcher activity, then each screen it opens. A user who allows every permission
 * request, and who presses the only button of the loading screen. Prints each screen that comes
 * to the front with the texts it shows. The back office must be up (see the README).
 */
public class Demarrage extends BaseRobolectric {

    @Test
    public void demarrer() throws Exception {
        Outils.appareil();
        Intent lanceur = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity ecran = lancer(lanceur);
        String vu = "";
        boolean presse = false;
        ShadowActivity.PermissionsRequest traitee = null;
        long fin = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < fin) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            ShadowActivity ombre = shadowOf(ecran);
            ShadowActivity.PermissionsRequest demande = ombre.getLastRequestedPermission();
            if (demande != null && demande != traitee) {
                traitee = demande;
                ombre.grantPermissions(demande.requestedPermissions);
                int[] oui = new int[demande.requestedPermissions.length];
                ecran.onRequestPermissionsResult(demande.requestCode, demande.requestedPermissions, oui);
            }
            String texte = textes(ecran);
            if (!texte.equals(vu)) {
                System.out.println("\n=== " + ecran.getClass().getSimpleName() + " ===\n" + texte);
                vu = texte;
            }
            Intent suivant = ombre.getNextStartedActivity();
            if (suivant != null && suivant.getComponent() == null) {
                System.out.println("--> " + suivant.getAction());
            } else if (suivant != null) {
                ecran = lancer(suivant);
                continue;
            }
            View bouton = ecran.findViewById(R.id.btnTelecharger);
            if (!presse && bouton != null && bouton.isShown()) {
                System.out.println("--> " + ((TextView) bouton).getText());
                bouton.performClick();
                presse = true;
            }
            if (ecran instanceof com.qualetor.astragale.activity.MainActivity && !texte.isEmpty()) {
                break;
            }
            Thread.sleep(100);
        }
    }

    private static Activity lancer(Intent intent) throws Exception {
        Class<? extends Activity> classe = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(classe, intent).setup().get();
    }

    /** The texts a screen shows: its views, then its dialog and its last toast. */
    private static String textes(Activity ecran) {
        List<String> textes = new ArrayList<>();
        collecter(ecran.getWindow().getDecorView(), textes);
        Dialog dialogue = ShadowDialog.getLatestDialog();
        if (dialogue != null && dialogue.isShowing()) {
            textes.add("[dialogue]");
            collecter(dialogue.getWindow().getDecorView(), textes);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            textes.add("[toast] " + ShadowToast.getTextOfLatestToast());
        }
        return String.join("\n", textes);
    }

    private static void collecter(View vue, List<String> textes) {
        if (!vue.isShown()) {
            return;
        }
        if (vue instanceof TextView && ((TextView) vue).getText().length() > 0) {
            textes.add(((TextView) vue).getText().toString());
        }
        if (vue instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vue).getChildCount(); i++) {
                collecter(((ViewGroup) vue).getChildAt(i), textes);
            }
        }
    }
}
