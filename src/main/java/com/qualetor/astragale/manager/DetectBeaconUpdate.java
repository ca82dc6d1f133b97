/*
 * Reports a beacon detection to the back office. sendBeaconDetectBO starts a background task that
 * opens a URL built from the app, user and beacon ids, reads the whole response body and only logs
 * it; nothing is returned to the caller.
 */
package com.qualetor.astragale.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.qualetor.astragale.R;
import com.qualetor.astragale.constante.Constantes;
import com.qualetor.astragale.constante.MSFunctions;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DetectBeaconUpdate {

    /**
     * Created when the class loads; the private constructor leaves getInstance as the only way to
     * reach it.
     */
    private static DetectBeaconUpdate ourInstance = new DetectBeaconUpdate();

    public static DetectBeaconUpdate getInstance() {
        return ourInstance;
    }

    private DetectBeaconUpdate() {
    }


    /**
     * With no network the detection is dropped, not retried.
     */
    public void sendBeaconDetectBO(Context context, long idApp, long idUser, String idBeacon) {
        if (MSFunctions.isNetworkAvailable(context)) {
            new SendDetectBOAsync(context).execute(String.valueOf(idApp), String.valueOf(idUser), idBeacon);
        }
    }

    /**
     * Uses the context only to read the back-office URL resource. The ids arrive as three strings
     * in the order app, user, beacon.
     */
    private class SendDetectBOAsync extends AsyncTask<String, Integer, String> {

        private Context context;

        SendDetectBOAsync(Context ctx) {
            this.context = ctx;
        }

        /**
         * Does nothing beyond the default, so the value returned by doInBackground is not used.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }

        /**
         * Returns the app id once the response has been read, or null when the URL is malformed or
         * any I/O step fails; both failures are only logged.
         */
        @Override
        protected String doInBackground(String... strings) {


            String idApp = strings[0];
            String idUser = strings[1];
            String beaconId = strings[2];

            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(
                        Constantes.FluxBackOffice.DETECT_BEACON(context.getString(R.string.back_office_url), idApp, idUser, beaconId));
                urlConnection = (HttpURLConnection) url.openConnection();
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());

                InputStreamReader reader = new InputStreamReader(in);
                BufferedReader buffered = new BufferedReader(reader);
                StringBuffer response = new StringBuffer();
                String line;
                // Lines are joined without their line breaks, so a two-line body of "a" and "b" is
                // logged as "ab".
                while ((line = buffered.readLine()) != null) {
                    response.append(line);
                }

                Log.v("WS", "response beacon >> " + response.toString());

            } catch (MalformedURLException e) {
                Log.e("WS", "malformetexception >> " + e);
                return null;
            } catch (IOException e) {
                Log.e("WS", "malformetexception >> " + e);
                return null;
            } finally {
                urlConnection.disconnect();
            }

            return idApp;
        }

    }

}
