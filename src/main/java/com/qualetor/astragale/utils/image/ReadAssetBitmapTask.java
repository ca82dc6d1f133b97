/*
 * Decodes a bitmap from the app's assets on a background thread and reports it to a callback on
 * the main thread. A failed open and an undecodable file both give a null result, which becomes
 * onError.
 */
package com.qualetor.astragale.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class ReadAssetBitmapTask extends AsyncTask<Void, Void, Bitmap> {

    String chemin;
    /**
     * Must not be null: onPostExecute calls it without a check.
     */
    Callback callbackToCall;
    Context context;

    public interface Callback{
        void onSuccess(Bitmap bitmap);
        void onError();
    }

    public ReadAssetBitmapTask(Context context, String chemin, Callback callbackToCall) {

        this.context = context;
        this.chemin = chemin;
        this.callbackToCall = callbackToCall;

    }

    protected Bitmap doInBackground(Void... inputs) {
        Bitmap bp = null;

        try {

            InputStream inputStream = context.getAssets().open(chemin);

            bp = BitmapFactory.decodeStream(inputStream);
            inputStream.close();

        }catch (IOException e){
            // The error is only logged; bp stays null and the callback gets onError.
            Log.v("TEST","exception >> " + e);
        }

        return bp;

    }

    protected void onPostExecute(Bitmap result) {

        if (result != null) {
            callbackToCall.onSuccess(result);
        }else{
            callbackToCall.onError();
        }

    }
}
