/*
 * Downloads one image over the network on a background thread and hands the decoded bitmap, on the
 * main thread, to an optional target view and an optional callback. doInBackground opens the first
 * URL and keeps the stream in a field so onCancelled can close it; any exception returns null.
 * onPostExecute then sends null to onError and a bitmap to the view and onSuccess, unless
 * cancelTask was set first.
 */
package com.qualetor.astragale.utils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class DownloadImageTask extends AsyncTask<String,Void,Bitmap> {

    ImageView bmImage;
    Callback callbackToCall;
    /**
     * Setting this only drops the result in onPostExecute; the download itself still runs to
     * completion.
     */
    public boolean cancelTask;
    /**
     * Shared between the worker thread and onCancelled, so a cancelled task can close the
     * connection.
     */
    InputStream in;

    public interface Callback{
        void onSuccess(Bitmap bitmap);
        void onError();
    }

    public DownloadImageTask(ImageView bmImage, Callback callbackToCall) {
        this.bmImage = bmImage;
        this.callbackToCall = callbackToCall;
    }

    public DownloadImageTask(ImageView bmImage) {
        this.bmImage = bmImage;
    }

    public DownloadImageTask(Callback callbackToCall) {
        this.callbackToCall = callbackToCall;
    }

    protected Bitmap doInBackground(String... urls) {
        String urldisplay = urls[0];
        Bitmap bitmap = null;
        try {
            in = new URL(urldisplay).openStream();
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            return null;
        }
        return bitmap;
    }

    protected void onPostExecute(Bitmap result) {
        if(!cancelTask) {
            if (result != null) {
                if (bmImage != null) {
                    bmImage.setImageBitmap(result);
                }
                if (callbackToCall != null) {
                    callbackToCall.onSuccess(result);
                }
            } else if (callbackToCall != null) {
                callbackToCall.onError();
            }
        }
    }

    @Override
    protected void onCancelled() {
        // closing the stream interrupts a download still in progress
        if(in != null){
            try {
                in.close();
                Log.v("CANCEL","canceled");
            } catch (IOException e) {
            }
        }
        super.onCancelled();
    }

}
