/*
 * Runs as a started Android service that scans for Eddystone beacons with the Kontakt SDK and
 * turns the nearest known one into app events. onCreate builds and configures the
 * ProximityManager, onStartCommand connects it and starts scanning once location permission is
 * granted, and onDestroy disconnects it. On every batch of Eddystone updates, each beacon's unique
 * id is looked up in the local database as a point of interest or a merchant, the known beacon
 * with the strongest RSSI is chosen, and the BeaconManagerMS singleton relays it to listeners. A
 * per-beacon timestamp map throttles system notifications and marks an unvisited place as visited.
 */
package com.qualetor.astragale.utils.beacon;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.Log;

import com.kontakt.sdk.android.ble.configuration.ActivityCheckConfiguration;
import com.kontakt.sdk.android.ble.configuration.ForceScanConfiguration;
import com.kontakt.sdk.android.ble.configuration.ScanMode;
import com.kontakt.sdk.android.ble.configuration.ScanPeriod;
import com.kontakt.sdk.android.ble.connection.OnServiceReadyListener;
import com.kontakt.sdk.android.ble.manager.ProximityManager;
import com.kontakt.sdk.android.ble.manager.ProximityManagerFactory;
import com.kontakt.sdk.android.ble.manager.listeners.EddystoneListener;
import com.kontakt.sdk.android.ble.manager.listeners.IBeaconListener;
import com.kontakt.sdk.android.ble.manager.listeners.simple.SimpleEddystoneListener;
import com.kontakt.sdk.android.ble.manager.listeners.simple.SimpleIBeaconListener;
import com.kontakt.sdk.android.common.KontaktSDK;
import com.kontakt.sdk.android.common.profile.IBeaconDevice;
import com.kontakt.sdk.android.common.profile.IBeaconRegion;
import com.kontakt.sdk.android.common.profile.IEddystoneDevice;
import com.kontakt.sdk.android.common.profile.IEddystoneNamespace;
import com.kontakt.sdk.android.common.profile.RemoteBluetoothDevice;
import com.qualetor.astragale.BDD.dao.BaseDAO;
import com.qualetor.astragale.BDD.object.PointOfInterest;
import com.qualetor.astragale.R;
import com.qualetor.astragale.activity.CommercantActivity;
import com.qualetor.astragale.activity.DetailPOIActivity;
import com.qualetor.astragale.activity.MainActivity;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class BeaconRangingService extends Service {
  private static final String TAG = "BEACONS";

  private ProximityManager proximityManager;
  private Context service;

  /**
   * Minimum gap in milliseconds between two notifications for the same beacon; the one-hour
   * default is replaced in onCreate.
   */
  private long TEMPS_NOTIFICATION = 1000*60*60;

  /**
   * Maps a beacon's unique id to the time it last produced a notification; it lives as long as the
   * service instance, so a restart forgets it.
   */
  private HashMap<String,Date> listeBeaconDetect = new HashMap<>();

  @Override
  public void onCreate() {
    super.onCreate();
    // Kept as a Context for building intents and fetching the notification manager inside
    // notificationPoi.
    service =this;

    // The resource holds minutes: a value of 30 gives 30*60*1000 = 1,800,000 ms. The product is
    // computed in int before widening to long, so the resource must stay below about 35,791
    // minutes.
    TEMPS_NOTIFICATION = getResources().getInteger(R.integer.time_notif_beacon)*60*1000;

    Log.v(TAG,"Create Service beacon");

    // Below API 18 no ProximityManager is created and the field stays null; startBeacon and
    // onDestroy are guarded by the same version check.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
      // The SDK must be initialised before ProximityManagerFactory creates a manager.
      KontaktSDK.initialize("YOUR_KONTAKT_API_KEY");

      // Create a new instance of ProximityManager
      proximityManager = ProximityManagerFactory.create(this);

      // Set the appropriate listener for listening device discovery

      proximityManager.setEddystoneListener(createEddystoneListener());

      // Configure ProximityManager
      proximityManager.configuration()
          .scanMode(ScanMode.BALANCED)
          .scanPeriod(ScanPeriod.RANGING)
          .activityCheckConfiguration(ActivityCheckConfiguration.DISABLED)
          .forceScanConfiguration(ForceScanConfiguration.DISABLED);

    }
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    checkPermissionAndStart();
    // Each start command connects and starts scanning again, then returns the default Service
    // restart behaviour.
    return super.onStartCommand(intent, flags, startId);
  }

  @Override public void onDestroy() {

    Log.v(TAG,"Destroy Service beacon");

    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
      if (proximityManager != null) {
        // Disconnect ProximityManager
        proximityManager.disconnect();
        // Cleared so that a later onDestroy does not disconnect the same manager twice.
        proximityManager = null;
      }
    }
      super.onDestroy();
  }

  @Override public IBinder onBind(Intent intent) {
    // Binding is not supported; the service only runs through start commands.
    return null;
  }

  //////////////////////////////////////

  private void startBeacon() {
    // Scanning may only begin once the SDK's background service reports ready, so startScanning
    // runs inside this callback.
    proximityManager.connect(new OnServiceReadyListener() {
      @Override public void onServiceReady() {
        // Start scanning
        proximityManager.startScanning();
      }
    });
  }

  /**
   * Logs each iBeacon discovered; only the Eddystone listener is attached to the manager in
   * onCreate.
   */
  private IBeaconListener createIBeaconListener() {
    return new SimpleIBeaconListener() {
      @Override public void onIBeaconDiscovered(IBeaconDevice ibeacon, IBeaconRegion region) {
        Log.i(TAG, "IBeacon discovered: " + ibeacon.toString());

      }
    };
  }

  /**
   * All place detection happens in onEddystonesUpdated; discovery and loss only log.
   */
  private EddystoneListener createEddystoneListener() {
    return new SimpleEddystoneListener() {
      @Override public void onEddystoneDiscovered(IEddystoneDevice eddystone,
          IEddystoneNamespace namespace) {
        Log.i(TAG, "Eddystone discovered: " + eddystone.toString());
      }

      @Override public void onEddystonesUpdated(List<IEddystoneDevice> eddystones,
          IEddystoneNamespace namespace) {
        super.onEddystonesUpdated(eddystones, namespace);

        Log.i(TAG, "Eddystone updated: ");

        // Tells listeners a scan update arrived, before and regardless of whether any known beacon
        // is in it.
        BeaconManagerMS.getInstance().scanPoi();

          PointOfInterest poiDetect = null;
          // Sentinel below any real RSSI, so the first known beacon always replaces it; with
          // readings of -70 and -85 dBm the -70 beacon is kept.
          double proximiteDetect = -500;
        RemoteBluetoothDevice eddystoneDetect = null;

        for(int i =0;i<eddystones.size();i++) {

          Log.w(TAG, "new beacon >> " + eddystones.get(i).getUniqueId()+"    ,    "+eddystones.get(i).getDistance()+"    ,  batterie >> "+eddystones.get(i).getBatteryPower()+"   , profile > "+eddystones.get(i).getProfile());

          PointOfInterest poi;

          // The database is opened and closed once per beacon in the batch.
          BaseDAO baseDAO = new BaseDAO(BeaconRangingService.this.getApplicationContext());
          baseDAO.open();
          // A beacon id is matched to a point of interest first, then to a merchant only if no
          // point of interest uses it.
          poi = baseDAO.selectPoiByBeacon(eddystones.get(i).getUniqueId());
          if(poi == null){
            poi = baseDAO.selectCommercantByBeacon(eddystones.get(i).getUniqueId());
          }
          baseDAO.close();

          Log.d(TAG, "beacon rssi >> " + eddystones.get(i).getRssi() + "\n beacon distance >> " + eddystones.get(i).getProximity());

          // Beacons with no matching database entry are ignored and cannot win the
          // strongest-signal choice.
          if (poi != null) {
            RemoteBluetoothDevice eddystoneDetected = eddystones.get(i);

            Log.i(TAG, "new beacon >> " + eddystoneDetected.getUniqueId());
            Log.i(TAG, "liste beacon detected >> " + listeBeaconDetect.containsKey(eddystoneDetected.getUniqueId()));

            // Keep the known beacon with the strongest signal
            if(eddystoneDetected.getRssi()>proximiteDetect){
              proximiteDetect=eddystoneDetected.getRssi();
              poiDetect=poi;
              eddystoneDetect = eddystoneDetected;

            }
          }
        }

        // Without a known beacon in this batch, no notification is sent and detectPoi is not
        // called.
        if(poiDetect == null){
          return;
        }

        long nid = poiDetect.getNid();
        boolean isPoi = poiDetect.isPoi();
        String name = poiDetect.getName();
        long idBeaconDrupal = poiDetect.getIdBeaconDrupal();

        // Notify only once per beacon within TEMPS_NOTIFICATION
        if ((!listeBeaconDetect.containsKey(eddystoneDetect.getUniqueId())) ||
            (listeBeaconDetect.get(eddystoneDetect.getUniqueId()).getTime() + TEMPS_NOTIFICATION < new Date().getTime())) {

          // The time is stored before notifying. With a one-hour gap and a last notification at
          // 10:00, updates until 11:00 fail the check; the first one after 11:00 notifies again
          // and stores the new time.
          listeBeaconDetect.put(eddystoneDetect.getUniqueId(), new Date());

          int batterie = eddystoneDetect.getBatteryPower();

          // In-app listeners are told first, then the system notification is posted.
          BeaconManagerMS.getInstance().notificationPoi(nid, isPoi, name, batterie, idBeaconDrupal);

          // nid is narrowed to int here and widened back to long by the parameter, so a nid beyond
          // the int range arrives changed.
          notificationPoi(name, (int) nid, isPoi);

          BaseDAO baseDAO = new BaseDAO(BeaconRangingService.this.getApplicationContext());

          // The visited flag comes from the row read during this update; only a place not yet
          // visited is written and triggers refreshLieu.
          if (!poiDetect.isVisited()) {
            baseDAO.open();
            baseDAO.setVisited(poiDetect.getNid(), poiDetect.getNidParent(), poiDetect.isPoi());
            baseDAO.close();

            BeaconManagerMS.getInstance().refreshLieu();
          }
        }

        // Listeners receive the strongest known place on every update, even while its notification
        // is throttled.
        BeaconManagerMS.getInstance().detectPoi(poiDetect);
      }

      @Override public void onEddystoneLost(IEddystoneDevice eddystone,
          IEddystoneNamespace namespace) {
        super.onEddystoneLost(eddystone, namespace);
        Log.i(TAG, "Eddystone lost: " + eddystone.toString());
      }
    };
  }

  /**
   * Only coarse location is checked; without it the service just logs and never scans, since a
   * service cannot show a permission prompt.
   */
  private void checkPermissionAndStart() {
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
        == PackageManager.PERMISSION_GRANTED) {
      Log.v(TAG, "PERMISSIONS OK");
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
        startBeacon();
      }
    }else{
      Log.v(TAG, "PERMISSION");
    }
  }

  //////////////////////

  private void notificationPoi(String titre,long nid,boolean isPoi){

    // Html.fromHtml turns the stored name's markup into styled text before it is placed in the
    // message template.
    String messageNotif = getString(R.string.immediate_beacon_ligth,Html.fromHtml(titre));
    Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    NotificationCompat.Builder mBuilder;
    NotificationManager notifManager= (NotificationManager) getSystemService
        (Context.NOTIFICATION_SERVICE);
    NotificationChannel notificationChannel;
    // Si Android Oreo ou >
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // Fixed channel id: re-creating a channel with an existing id each time keeps the user's
      // settings for it.
      String CHANNEL_ID = "3000";
      String CHANNEL_NAME = getString(R.string.app_name);
      String CHANNEL_DESCRIPTION = "Chanel "+getString(R.string.app_name);
      // On Android 8 and later the channel's low importance, not the builder's sound and
      // vibration, governs how the notification alerts.
      int importance = NotificationManager.IMPORTANCE_LOW;
      notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
      notificationChannel.setDescription(CHANNEL_DESCRIPTION);
      notificationChannel.enableLights(true);
      notificationChannel.setLightColor(Color.BLUE);
      notifManager.createNotificationChannel(notificationChannel);
      mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
    }
    else
    {
      // Before Android 8 there are no channels, so the builder takes only the context.
      mBuilder = new NotificationCompat.Builder(this);
    }
    // Vibration pattern: wait 500 ms, vibrate 700 ms, pause 500 ms; setTimeoutAfter cancels the
    // notification one minute after posting.
    mBuilder.setSmallIcon(R.drawable.ic_push)
        .setContentTitle(getString(R.string.app_name))
        .setAutoCancel(true)
        .setSound(soundUri)
        .setVibrate(new long[]{500, 700, 500})
        .setLights(Color.RED, 3000, 3000)
        .setTimeoutAfter(60000)
        .setContentText(messageNotif);

    Log.v(TAG,"poi detect >> "+titre+" : "+nid+" : "+isPoi);

    // Action Open POI
    Intent resultIntent = null;
    // Points of interest open DetailPOIActivity and merchants open CommercantActivity; both read
    // the id from the poiNid extra.
    if (isPoi) {
      resultIntent = new Intent(service, DetailPOIActivity.class);
      resultIntent.putExtra("poiNid", nid);
    }else {
      resultIntent = new Intent(service, CommercantActivity.class);
      resultIntent.putExtra("poiNid", nid);
    }

    // Action Open POI
    PendingIntent pendingIntent = PendingIntent.getActivity(service, (int) nid, resultIntent,
        PendingIntent.FLAG_UPDATE_CURRENT);

    // Action Open Application
    Intent mainIntent = new Intent(service, MainActivity.class);
    // The detail PendingIntent uses the nid as request code, so each place keeps its own extras;
    // FLAG_UPDATE_CURRENT only refreshes those of the same place.
    PendingIntent mainPendingIntent = PendingIntent.getActivity(service, 0,
        mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);

    // Two buttons: one opens the main screen, the other opens the detected place.
    mBuilder.addAction(R.drawable.ic_push, getString(R.string.open_app),
        mainPendingIntent).addAction(R.drawable.ic_push,getString(R.string.read_poi), pendingIntent);

    // Tapping the body opens the place too; the notification id is nid, so a new notification for
    // the same place replaces the earlier one.
    mBuilder.setContentIntent(pendingIntent);
    ((NotificationManager) service.getSystemService(Context
        .NOTIFICATION_SERVICE)).notify((int)nid,
        mBuilder.build());
    Log.v(TAG, "NOTIF PUSH");

  }


}
