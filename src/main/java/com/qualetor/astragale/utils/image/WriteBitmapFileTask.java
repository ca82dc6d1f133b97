package com.qualetor.astragale.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 *
 * Objet utilisé pour enregistrer dans un fichier une image passé en paramètre
 *
 * Appeller avec en paramètre le Bitmap à enregistrer, retour boolean (true si tout est ok)
 *
 *
 */
public class WriteBitmapFileTask extends AsyncTask <Bitmap , Void , Boolean> {

    Context context;
    String filename;
    Boolean useExternalStorage = false;
    Callback callbackToCall;

    public WriteBitmapFileTask (Context context , String filename) {
        this.context = context;
        this.filename = filename;
        callbackToCall = null;
    }

    public WriteBitmapFileTask (Context context , String filename , Callback callbackToCall) {
        this.context = context;
        this.filename = filename;
        this.callbackToCall = callbackToCall;
    }

    public WriteBitmapFileTask (Context context , String filename , Boolean useExternalStorage) {
        this.context = context;
        this.filename = filename;
        this.callbackToCall = null;
        this.useExternalStorage = useExternalStorage;
    }

    public WriteBitmapFileTask (Context context , String filename , Boolean useExternalStorage , Callback callbackToCall) {
        this.context = context;
        this.filename = filename;
        this.callbackToCall = callbackToCall;
        this.useExternalStorage = useExternalStorage;
    }


    @Override
    protected Boolean doInBackground(Bitmap... params) {

        // Only the first bitmap is written; any further arguments are ignored.
        Bitmap bitmap = params[0];

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            // The image is encoded as JPEG at full quality into memory first, so the file is
            // opened only once the bytes are ready; a failed encoding writes nothing.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream))
                return false;
        } catch (Exception e) {
            return false;
        }
        byte[] byteArray = stream.toByteArray();

        RandomAccessFile fichier = null;
        try {
            // The filename is relative to the app's own external files directory or to its
            // internal files directory, depending on the flag.
            File localFile = new File(useExternalStorage ? context.getExternalFilesDir(null) : context.getFilesDir(), filename);
            // Mode "rws" makes each write reach storage, content and metadata, before it returns.
            fichier = new RandomAccessFile(localFile, "rws");
            // Truncating first ensures a smaller image leaves no trailing bytes from a previous
            // file with the same name.
            fichier.setLength(0);
            fichier.write(byteArray);
            fichier.close();
        } catch (Exception e) {
            try {
                if (fichier != null) fichier.close();
            } catch (IOException ignored) {
            }
            return false;
        }

        return true;
    }

    @Override
    protected void onPostExecute(Boolean resultat) {
        // Runs on the UI thread; without a callback the result is dropped.
        if (callbackToCall!=null) if (resultat) callbackToCall.onSuccess(); else callbackToCall.onError();
    }


    public interface Callback {
        public void onSuccess ();
        public void onError ();
    }


}
