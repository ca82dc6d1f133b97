/*
 * Tests VideoActivity and Vue360Activity, reached by tapping the real media buttons on POI 11's
 * tabs. Robolectric creates no real surface, so the tests call the surface callbacks themselves,
 * and ShadowMediaPlayer is told in advance what each data source holds or throws. The AudioManager
 * shadow records mute and volume, which is how the headphone rule is checked: with no headset the
 * music stream is muted and an alert asks for one, and leaving the screen restores the sound.
 */
package com.qualetor.astragale.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.qualetor.astragale.BaseRobolectric;
import com.qualetor.astragale.Outils;
import com.qualetor.astragale.R;
import com.qualetor.astragale.constante.Constantes;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;


/** Video, audio and 360 view, opened from the cathedral's tabs (POI 11; its place asks for headphones). */
public class MediasTest extends BaseRobolectric {

    /**
     * Content root; it must end with a separator, since relative media paths are appended straight
     * to it.
     */
    private String dossier;
    private AudioManager audio;

    @Before
    public void charger() throws Exception {
        Outils.contenuCharge();
        dossier = Constantes.PATH_DIR(RuntimeEnvironment.getApplication());
        audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
    }

    @Test
    public void videoSousTitresEtEcouteurExige() throws Exception {
        // A known volume of 7 is set first, so that its restoration can be checked after the
        // screen is destroyed.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        ActivityController<VideoActivity> controleur = Robolectric.buildActivity(VideoActivity.class, boutonDuLieu11(2, R.id.btnideaoOnglet)).setup();
        VideoActivity ecran = controleur.get();
        MediaPlayer lecteur = lire(ecran, "video/video1.mp4");
        // no headset: muted, and the alert asks for one
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(alerteEcouteur());

        // the host hands the first cue of the .srt beside the video to the player's listener
        String repere = Files.readAllLines(new File(dossier + "video/video1.srt").toPath()).get(2);
        // MediaPlayer has no getter for its timed-text listener and the shadow never fires one, so
        // the field is read by reflection and called directly.
        Field ecouteur = MediaPlayer.class.getDeclaredField("mOnTimedTextListener");
        ecouteur.setAccessible(true);
        ((MediaPlayer.OnTimedTextListener) ecouteur.get(lecteur)).onTimedText(lecteur, new TimedText(repere, null));
        TextView sousTitre = ecran.findViewById(R.id.subtitle);
        assertEquals("Bienvenue à la cathédrale Saint-Sauveur.", sousTitre.getText().toString());
        ecran.findViewById(R.id.displaySubtitles).performClick();
        assertEquals(View.GONE, sousTitre.getVisibility());
        ecran.findViewById(R.id.displaySubtitles).performClick();
        assertEquals(View.VISIBLE, sousTitre.getVisibility());

        // leaving: the player let go with the surface, the sound given back
        ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf((SurfaceView) ecran.findViewById(R.id.videoView)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback rappel : surface.getCallbacks()) {
            rappel.surfaceDestroyed(surface);
        }
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(lecteur).getState());
        // Once destroyed, the screen gives back both the mute state and the volume of 7.
        controleur.pause().stop().destroy();
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void mediaAbsentOuSansAdresse() {
        // The intent is taken from the button first; the audio file is deleted only afterwards.
        Intent audioDuLieu = boutonDuLieu11(3, R.id.btnAudioOnglet);
        String chemin = dossier + "audio/audio1.mp3";
        assertTrue(new File(chemin).delete());
        // The shadow player throws FileNotFoundException for that path, as a real player would on
        // a missing file; the screen must show the error toast.
        ShadowMediaPlayer.addException(DataSource.toDataSource(chemin), new java.io.FileNotFoundException(chemin));
        VideoActivity ecran = Robolectric.buildActivity(VideoActivity.class, audioDuLieu).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf((SurfaceView) ecran.findViewById(R.id.videoView)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback rappel : surface.getCallbacks()) {
            rappel.surfaceCreated(surface);
        }
        assertEquals(ecran.getString(R.string.error), ShadowToast.getTextOfLatestToast());

        // without a media: closed at once, as the system then only destroys it
        ActivityController<VideoActivity> sansAdresse = Robolectric.buildActivity(VideoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)).create();
        assertTrue(sansAdresse.get().isFinishing());
        sansAdresse.destroy();
    }

    @Test
    public void audioSelonLEcouteurBrancheOuNon() throws Exception {
        // The sticky broadcast gives the plug state 1 to receivers registered at start-up, and
        // setWiredHeadsetOn gives the same answer to AudioManager queries.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        audio.setWiredHeadsetOn(true);
        ActivityController<VideoActivity> controleur = Robolectric.buildActivity(VideoActivity.class, boutonDuLieu11(3, R.id.btnAudioOnglet)).setup();
        lire(controleur.get(), "audio/audio1.mp3");
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        assertFalse(alerteEcouteur());

        audio.setWiredHeadsetOn(false);
        // Unplugging: the shadow state is changed first, then the broadcast is sent, and idling
        // lets the receiver mute the stream and show the alert.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        assertTrue(alerteEcouteur());

        controleur.pause().stop().destroy();
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void vue360ChargeLaPageDuContenu() {
        Vue360Activity ecran = Robolectric.buildActivity(Vue360Activity.class, boutonDuLieu11(4, R.id.btn360Onglet)).setup().get();
        assertEquals("file://" + dossier + "vue360/vue1.html", shadowOf((WebView) ecran.findViewById(R.id.webView)).getLastLoadedUrl());
        assertTrue(new File(dossier + "vue360/vue1.html").isFile());
        ecran.onBackPressed();
        assertTrue(ecran.isFinishing());
    }

    /** The "plug headphones" alert is showing (another, such as the level-up one, may be there too). */
    private static boolean alerteEcouteur() {
        // Every shown dialog is scanned, not only the latest, because another alert may sit on top
        // of the headphone one.
        for (Dialog dialogue : ShadowDialog.getShownDialogs()) {
            if (dialogue.isShowing() && dialogue instanceof AlertDialog && RuntimeEnvironment.getApplication()
                    .getString(R.string.need_headphone).equals(String.valueOf(shadowOf((AlertDialog) dialogue).getMessage()))) {
                return true;
            }
        }
        return false;
    }

    /** Taps a media button of one of the cathedral's tabs; gives the screen it opens. */
    private static Intent boutonDuLieu11(int onglet, int bouton) {
        // A fresh detail screen for POI 11 is built on every call.
        DetailPOIActivity fiche = Robolectric.buildActivity(DetailPOIActivity.class,
                new Intent().putExtra("poiNid", 11L)).setup().get();
        ((ViewPager) fiche.findViewById(R.id.pager)).setCurrentItem(onglet);
        // Idling lets the pager create the chosen tab's fragment before its tag is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        fiche.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + onglet)
                .getView().findViewById(bouton).performClick();
        // Returns the intent of the media screen the button started; the caller builds that screen
        // from it.
        return shadowOf(fiche).getNextStartedActivity();
    }

    /** The media is known to the player as the host knows it; the host creates the surface, where the screen plays it. */
    private MediaPlayer lire(VideoActivity ecran, String fichier) {
        // Tells the shadow player that this source lasts 5000 ms and prepares with no delay; it is
        // registered before the surface exists, since the screen sets the source when the surface
        // is created.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(dossier + fichier), new ShadowMediaPlayer.MediaInfo(5000, 0));
        assertTrue(new File(dossier + fichier).isFile());
        ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf((SurfaceView) ecran.findViewById(R.id.videoView)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback rappel : surface.getCallbacks()) {
            rappel.surfaceCreated(surface);
        }
        // Idling runs the prepare and start callbacks, after which the screen's mediaPlayer must
        // be STARTED.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(ecran.mediaPlayer).getState());
        return ecran.mediaPlayer;
    }
}
