/*
 * Keeps the latest battery level for each beacon ID in a private shared-preferences store and
 * reports these levels to a back-office URL. saveBeaconBattery overwrites the stored level.
 * sendBeaconBatteryBO runs only while the network is available: it reads the beacon ID list from
 * BaseDAO and starts one SendBatteryBOAsync task for each listed ID that has a stored level. Each
 * task requests the URL and reads the whole response. When the request succeeds, the task deletes
 * the stored level, but only if it still equals the level that was sent. Failed sends stay stored
 * and are retried on the next call. One shared instance is reached through getInstance.
 */
package com.qualetor.astragale.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.qualetor.astragale.BDD.dao.BaseDAO;
import com.qualetor.astragale.R;
import com.qualetor.astragale.constante.Constantes;
import com.qualetor.astragale.constante.MSFunctions;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class BatteryBeaconUpdate {
    /**
     * Created eagerly. The private constructor below keeps this the only instance.
     */
    private static BatteryBeaconUpdate ourInstance = new BatteryBeaconUpdate();

    public static BatteryBeaconUpdate getInstance() {
        return ourInstance;
    }

    private BatteryBeaconUpdate() {

    }


    public void saveBeaconBattery(Context context, String beaconID, int batteryValue) {
        Log.d("WS", "save BATERY");
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.pref_beacon), Context.MODE_PRIVATE);
        SharedPreferences.Editor e = preferences.edit();
        // The beacon ID is the preference key, so a new reading replaces any earlier one for that
        // beacon.
        e.putInt(beaconID, batteryValue);
        e.commit();
    }

    public void removeBeaconBattery(Context context, String beaconID) {
        Log.d("WS", "remove BATERY");
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.pref_beacon), Context.MODE_PRIVATE);
        SharedPreferences.Editor e = preferences.edit();
        e.remove(beaconID);
        e.commit();
    }


    /**
     * send all saved bateries beacon value to BO
     */
    public void sendBeaconBatteryBO(Context context) {
        Log.d("WS", "SEND BATERY");

        // When offline, nothing is sent and every stored level is kept for a later call.
        if (MSFunctions.isNetworkAvailable(context)) {
            //recupere tous les beacons
            BaseDAO bddDAO = new BaseDAO(context);
            bddDAO.open();
            List<String> allBeaconID = bddDAO.selectListBeacon();
            // The ID list is fully loaded before closing, so the loop below does not need the
            // database.
            bddDAO.close();

            SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.pref_beacon), Context.MODE_PRIVATE);


            for (String beaconId : allBeaconID) {
                // Listed beacons with no stored level are skipped. Stored levels for IDs missing
                // from the list are never sent.
                if (preferences.contains(beaconId)) {
                    // The default of 100 is not reached, because contains was checked just above.
                    int batterVal = preferences.getInt(beaconId, 100);
                    Log.d("WS", "SEND BATERY " + beaconId + "  value > " + batterVal);
                    // Parameters are passed positionally: index 0 is the ID, and index 1 is the
                    // level as a string.
                    new SendBatteryBOAsync(context).execute(beaconId, String.valueOf(batterVal));
                }
            }
        }
    }


    /**
     * AsyncTask for updating beacon on the back office
     */
    private class SendBatteryBOAsync extends AsyncTask<String, Integer, String> {


        private Context c;
        /**
         * Keeps the sent level, as text, so that onPostExecute can compare it with the stored one.
         */
        private String batteryVal;

        SendBatteryBOAsync(Context c) {
            this.c = c;
        }

        @Override
        protected String doInBackground(String... param) {
            String beaconID = param[0];
            batteryVal = param[1];

            HttpURLConnection urlConnection = null;
            try {
                String requete = Constantes.FluxBackOffice.UPDATE_BEACON(c.getString(R.string.back_office_url), beaconID, batteryVal);


                //Connexion à l'url
                URL url = new URL(requete);
                urlConnection = (HttpURLConnection) url.openConnection();

                //lecture des données
                BufferedInputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

                StringBuffer reponse = new StringBuffer();
                String line;
                // The body is only logged. Success depends on no exception being thrown, not on
                // what the response says.
                while ((line = bufferedReader.readLine()) != null) {
                    reponse.append(line);
                }
                Log.v("WS", "response beacon >> " + reponse.toString());


            } catch (MalformedURLException e) {
                Log.e("WS", "malformetexception >> " + e);
                // A null result tells onPostExecute that the send failed, so the stored level is
                // left in place.
                beaconID = null;
            } catch (IOException e) {
                Log.e("WS", "malformetexception >> " + e);
                beaconID = null;
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            return beaconID;
        }

        @Override
        protected void onPostExecute(String beaconID) {
            super.onPostExecute(beaconID);

            if (beaconID == null) return;

            // A newer reading saved while this one was sent stays for the next call.
            SharedPreferences preferences = c.getSharedPreferences(c.getString(R.string.pref_beacon), Context.MODE_PRIVATE);
            // For example, if "42" was sent but 40 has been saved since, "40" does not equal "42"
            // and the newer value stays. A key removed in the meantime reads as "-1".
            if (String.valueOf(preferences.getInt(beaconID, -1)).equals(batteryVal)) {
                removeBeaconBattery(c, beaconID);
            }
        }
    }
}
