/*
 * Robolectric tests of push: the sign-up the app runs at start, and the notifications its receiver
 * posts for C2DM RECEIVE broadcasts. Each message test builds a broadcast with push, drains the
 * main looper so the receiver has run, then reads what the shadowed NotificationManager recorded.
 * All tests share one application context and its notification manager.
 */
package com.qualetor.astragale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.qualetor.astragale.activity.ChargementActivity;
import com.qualetor.astragale.activity.MainActivity;
import com.qualetor.astragale.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Push: the sign-up at the app's start, and the messages the receiver gets. */
public class PushTest extends BaseRobolectric {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The shadow of this manager records every posted notification, which the tests count and
     * read.
     */
    private final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void inscriptionGardeLeJetonEtSurvitAuServiceAbsent() {
        // Sign-up runs in the background, so the test polls until a token is kept. The expected
        // token is the package name, a colon, then the project_number string.
        Outils.attendre(() -> AppDelegate.instance().getAmazonToken() != null);
        assertEquals(context.getPackageName() + ":" + context.getString(R.string.project_number), AppDelegate.instance().getAmazonToken());
        // The endpoint step fails here. Waiting for an ERROR log under the WS tag makes sure it is
        // over before the endpoint is checked to be still null.
        Outils.attendre(() -> ShadowLog.getLogsForTag("WS").stream().anyMatch(l -> l.type == android.util.Log.ERROR));
        assertNull(AppDelegate.instance().getAmazonSNSEndpoint());

        // Even with no endpoint, the splash screen still hands on to the loading screen.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(ChargementActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void messageGeneralNotifieEtOuvreLAccueil() {
        context.sendBroadcast(push("{\"node_type\":\"actualite\",\"nid\":0,\"alert\":\"Concert ce soir\"}"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, shadowOf(notifications).size());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Concert ce soir", shadowOf(notification).getContentText());
        assertNotNull(notifications.getNotificationChannel(notification.getChannelId()));
        // The content intent is a PendingIntent; its shadow gives back the Intent it wraps, which
        // must open the main screen.
        Intent ouvre = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), ouvre.getComponent().getClassName());
    }

    @Test
    public void chaqueMessageGardeSonTexteEtLesAutresSontIgnores() throws Exception {
        context.sendBroadcast(push("{\"nid\":0,\"alert\":\"Concert ce soir\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        // Busy-waits until the wall-clock second changes, so the next messages are handled in a
        // later second than the first.
        int seconde = new java.util.Date().getSeconds();
        while (new java.util.Date().getSeconds() == seconde) {
            Thread.sleep(50);
        }
        context.sendBroadcast(push("{\"nid\":0,\"alert\":\"Marché annulé\"}"));
        context.sendBroadcast(push("{\"node_type\":\"poi\",\"nid\":11,\"alert\":\"Cathédrale\"}"));
        // A RECEIVE broadcast with only a from extra and no message extra.
        context.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(context.getPackageName()).putExtra("from", "000000000000"));
        shadowOf(Looper.getMainLooper()).idle();

        // Four broadcasts, two notifications: two of them post nothing. Each posted one must show
        // the same text it puts in the PUSH extra of the intent it opens.
        assertEquals(2, shadowOf(notifications).size());
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            assertEquals(shadowOf(notification).getContentText(), shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("PUSH"));
        }
    }

    /**
     * Aims the RECEIVE broadcast at this package, with the JSON payload under the message extra.
     */
    private Intent push(String message) {
        return new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(context.getPackageName()).putExtra("message", message);
    }
}
