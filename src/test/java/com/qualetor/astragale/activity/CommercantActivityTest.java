/*
 * Robolectric tests of the shop screen, opened by nid on content loaded before each test. They
 * check the shown fields, deals and products, then the intents of the route, phone, mail and video
 * buttons. Shop 102 covers a shop with missing fields, and nid 999 a shop that does not exist.
 * Button intents are read with clic, which takes the next started activity off the shadow's queue.
 */
package com.qualetor.astragale.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualetor.astragale.BaseRobolectric;
import com.qualetor.astragale.Outils;
import com.qualetor.astragale.R;
import com.qualetor.astragale.utils.location.LocationSingleton;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


/** The shop screen ("poiNid", as MainActivity.gotoCommercant sends it). */
public class CommercantActivityTest extends BaseRobolectric {

    @Before
    public void charger() throws Exception {
        // Loads the content before each test, so that shops 101 and 102 exist.
        Outils.contenuCharge();
    }

    @Test
    public void ficheDuCommerceEtSesBoutons() {
        CommercantActivity ecran = ouvrir(101);
        assertEquals("Le Petit Calisson", texte(ecran, R.id.titreCommerce));
        assertEquals("Commerces et services", texte(ecran, R.id.title));
        assertTrue(texte(ecran, R.id.ouvertureComemrce).startsWith("Lun-Sam : 9h-19h"));
        assertEquals("3 rue Gaston de Saporta\n13100 Aix-en-Provence", texte(ecran, R.id.lieuComemrce));
        assertTrue(texte(ecran, R.id.descriptionCommerce).startsWith("Confiserie artisanale."));
        ImageView image = ecran.findViewById(R.id.imageCommercant);
        // The image arrives later, so the test polls until a drawable is set.
        Outils.attendre(() -> image.getDrawable() != null);

        // One current deal. Three products are split over two columns, two on the left and one on
        // the right; prices use a comma and the euro sign.
        LinearLayout bonsPlans = ecran.findViewById(R.id.promoLayoutCommerce);
        assertEquals(1, bonsPlans.getChildCount());
        assertEquals("3 pour 2", ((TextView) bonsPlans.getChildAt(0).findViewById(R.id.promo_bonplan)).getText().toString());
        LinearLayout gauche = ecran.findViewById(R.id.produitLayoutCommerceLeft);
        LinearLayout droite = ecran.findViewById(R.id.produitLayoutCommerceRight);
        assertEquals(2, gauche.getChildCount());
        assertEquals(1, droite.getChildCount());
        assertEquals("Navettes", ((TextView) droite.getChildAt(0).findViewById(R.id.titreProduit)).getText().toString());
        assertEquals("12,50 €", ((TextView) gauche.getChildAt(0).findViewById(R.id.prixProduit)).getText().toString());

        // With no known position, the route gives only a destination.
        assertEquals("http://maps.google.com/maps?daddr=43.5295,5.448", clic(ecran, R.id.btnNav).getDataString());
        Location ici = new Location("gps");
        ici.setLatitude(43.53);
        ici.setLongitude(5.44);
        // A fix fed to LocationSingleton becomes the route's start, saddr.
        LocationSingleton.getInstance().onLocationChanged(ici);
        assertEquals("http://maps.google.com/maps?saddr=43.53,5.44&daddr=43.5295,5.448", clic(ecran, R.id.btnNav).getDataString());

        // no CALL_PHONE yet: asked for, no call
        clic(ecran, R.id.btnPhone);
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(ecran).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(shadowOf(ecran).getNextStartedActivity());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Intent appel = clic(ecran, R.id.btnPhone);
        assertEquals(Intent.ACTION_CALL, appel.getAction());
        assertEquals("tel:04 42 00 00 01", appel.getDataString());

        // Mail goes out wrapped; the SENDTO intent is carried in the started intent's
        // EXTRA_INTENT.
        Intent courriel = clic(ecran, R.id.btnMail).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, courriel.getAction());
        assertEquals("contact@petit-calisson.example", courriel.getData().getSchemeSpecificPart());

        Intent video = clic(ecran, R.id.btnVideo);
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        // The video screen gets the file URL, the video folder and ecouteur false.
        assertEquals("http://localhost:8080/sites/default/files/video2.mp4", video.getStringExtra("url_video"));
        assertEquals("video", video.getStringExtra("dossier"));
        assertFalse(video.getBooleanExtra("ecouteur", true));
    }

    @Test
    public void champsVidesEtCommerceInconnu() {
        CommercantActivity bistrot = ouvrir(102);
        // Shop 102 has a phone but no mail or video, so only the phone button is enabled.
        assertTrue(bistrot.findViewById(R.id.btnPhone).isEnabled());
        assertFalse(bistrot.findViewById(R.id.btnMail).isEnabled());
        assertFalse(bistrot.findViewById(R.id.btnVideo).isEnabled());
        // its only deal ended in 2001, and it has no product
        assertEquals(View.GONE, bistrot.findViewById(R.id.labelPromos).getVisibility());
        assertEquals(View.GONE, bistrot.findViewById(R.id.labelProduits).getVisibility());

        // An unknown nid makes the screen finish at once.
        assertTrue(ouvrir(999).isFinishing());
    }

    private static CommercantActivity ouvrir(long nid) {
        // The nid goes in as a long extra under poiNid.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommercantActivity.class).putExtra("poiNid", nid);
        return Robolectric.buildActivity(CommercantActivity.class, intent).setup().get();
    }

    private static String texte(CommercantActivity ecran, int id) {
        return ((TextView) ecran.findViewById(id)).getText().toString();
    }

    /**
     * Returns the intent the click started, or null if none; each read removes it from the
     * shadow's queue.
     */
    private static Intent clic(CommercantActivity ecran, int id) {
        ecran.findViewById(id).performClick();
        return shadowOf(ecran).getNextStartedActivity();
    }
}
