package com.qualetor.astragale;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.qualetor.astragale.activity.MainActivity;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push Notification receiver: reads the JSON "message" extra and shows a
 * notification when it carries no nid.
 */
public class IntentReceiver extends BroadcastReceiver {
	
	private static final String logTag = "PushSample";

	/**
	 * The annotation only tells lint which API level this method targets.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(logTag, "Received intent: " + intent.toString());
	

		Bundle extras = intent.getExtras();
		String contenPush ="";
		for (String key : extras.keySet()){
			
			Log.d("WS Push", key +" => " +extras.get(key));
			contenPush = contenPush +key +" => " +extras.get(key) +"\n";
		}

		String message = extras.getString("message");
		
		// Pushes without a "message" extra are ignored.
		if (message == null) return;
		
		String alert = "";
		long nid = 0;
		
		// optLong gives 0 when "nid" is absent and optString gives "" when "alert" is absent. A
		// push with malformed JSON is ignored.
		try {
			JSONObject contenu = new JSONObject(message);
			contenu.optString("node_type");
			nid = contenu.optLong("nid");
			alert = contenu.optString("alert");
			
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		
		// Only pushes with nid 0 produce a notification.
		if (nid == 0){
			Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			// Depuis Android O une notification sans canal n'est pas affichée : celui des balises
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
				((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(new NotificationChannel("3000", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));

			NotificationCompat.Builder mBuilder =
			        new NotificationCompat.Builder(context, "3000")
			        .setSmallIcon(R.drawable.ic_push)
			        .setAutoCancel(true)
			        .setSound(defaultSoundUri)
			        .setVibrate(new long[]{500, 700, 500})
			        .setLights(Color.RED, 3000, 3000)
			        .setContentText(alert);


			// Creates an explicit intent for an Activity in your app
			Intent resultIntent = new Intent(context, MainActivity.class);
			resultIntent.putExtra("PUSH", alert);

			// A request code of its own for each push, so the PUSH extra of a notification
			// already shown is not replaced by the latest alert (FLAG_UPDATE_CURRENT).
			PendingIntent resultPendingIntent =
			    PendingIntent.getActivity(context,
			        (int) System.currentTimeMillis(),
			        resultIntent,
			        PendingIntent.FLAG_UPDATE_CURRENT
			    );
			mBuilder.setContentIntent(resultPendingIntent);
			// getSeconds is 0 to 59, so the notification ids repeat every minute. A push arriving
			// on the same second value replaces the notification still shown with that id.
			Date d = new Date();
			NotificationManager mNotificationManager =
			    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// the current second is used as notification id
			mNotificationManager.notify(d.getSeconds(), mBuilder.build());
		}

		

	}
}
