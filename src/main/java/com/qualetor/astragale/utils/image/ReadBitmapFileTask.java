/*
 * Reads a whole file from the app's internal files directory, or from its external files directory
 * when asked, decodes it on a background thread and passes the bitmap to a callback on the main
 * thread. Any exception while opening, reading or decoding, or a file that does not decode, leads
 * to onError, and the callback must not be null.
 */
package com.qualetor.astragale.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;
import java.io.RandomAccessFile;

public class ReadBitmapFileTask extends AsyncTask<Void, Void, Bitmap>
{

    String filename;
    Callback callbackToCall;
    Context context;
    /**
     * False by default; only the four-argument constructor changes it.
     */
    Boolean useExternalStorage = false;

    public interface Callback{
        void onSuccess(Bitmap bitmap);
        void onError();
    }
    public ReadBitmapFileTask(Context context, String filename, Callback callbackToCall) {

        this.context = context;
        this.filename = filename;
        this.callbackToCall = callbackToCall;
    }

    public ReadBitmapFileTask(Context context, String filename, Boolean externalStorage, Callback callbackToCall) {

        this.context = context;
        this.filename = filename;
        this.callbackToCall = callbackToCall;
        this.useExternalStorage = externalStorage;

    }

    protected Bitmap doInBackground(Void... inputs) {

        Bitmap bp = null;

        try {

            File localFile;

            if (useExternalStorage) {
                localFile = new File(context.getExternalFilesDir(null), filename);
            }else{
                localFile = new File(context.getFilesDir(), filename);
            }
            RandomAccessFile f = new RandomAccessFile(localFile, "r");
            // The buffer is sized to the whole file, so all the image bytes sit in memory next to
            // the decoded bitmap.
            byte[] b = new byte[(int) f.length()];
            f.read(b, 0, (int) f.length());
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            bp = BitmapFactory.decodeByteArray(b, 0, (int) f.length(),options);
            f.close();

        }catch (Exception e){
            // Returning null sends the callback to onError, which the view classes here take as
            // the cue to download instead.
            return null;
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
