/*
 * Zoomable image view that loads its picture from a URL, from a file path, or from a cached file
 * with a download fallback. setImageFromUrl decodes on a background thread into the shared WSimg
 * field, then shows it reset to zoom 1 unless cancelImageFromUrl was called. loadImageByUrl
 * follows the same read-cache-then-download path as ImageViewWS, keeping the latest url so stale
 * downloads are recycled.
 */
package com.qualetor.astragale.utils.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class WSImageViewZoom extends ImageViewTouch {

    /**
     * WSImageCourante and imageView both point to this view and are used from the inner tasks and
     * callbacks.
     */
    private WSImageViewZoom WSImageCourante = this;
    private Drawable WSimg;
    /**
     * Never reset, so once cancelImageFromUrl is called every later setImageFromUrl result is
     * dropped too.
     */
    private Boolean WScancel = false;
    private DownloadImageTask downloadImageTask;
    private String url = "";
    private boolean cache = true;
    private WSImageViewZoom imageView;
    private Context context;
    public WSImageViewZoom(Context context, AttributeSet attrs) {
        super(context,attrs);
        imageView = this;
        this.context = context;
    }

    public WSImageViewZoom(Context context) {
        super(context,null);
        imageView = this;
        this.context = context;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


    public void setImageFromUrl(String url){

        this.url = url;
        new getImageTask().execute(url);
    }

    public String getUrl(){
        return this.url;
    }

    public void cancelImageFromUrl(){
        WScancel = true;
    }

    /**
     * Loads the drawable for setImageFromUrl; its Integer result is always 0, and the image passes
     * through WSimg instead.
     */
    private class getImageTask extends AsyncTask<String,Void,Integer>{


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected void onPostExecute(Integer result) {

            super.onPostExecute(result);
            // Shows whatever drawable the worker left in WSimg and resets the zoom to scale 1.
            if(!WScancel && WSimg != null){
                WSImageCourante.setImageDrawable(WSimg);
                WSImageCourante.zoomTo(1f);
            }

        }

        @Override
        protected Integer doInBackground(String... textes) {
            if(textes[0].toString() != null){
                WSimg = LoadImageFromWebOperations(textes[0].toString());

            }
            return 0;
        }

    }

    /**
     * Wraps the decoded bitmap with the system Resources, which carry the system density rather
     * than the app's; any exception gives null.
     */
    public Drawable LoadImageFromWebOperations(String url)
    {
        try
        {
            return new BitmapDrawable(Resources.getSystem(), decodeFromUrl(url));
        }catch (Exception e) {
            System.out.println("Exc="+e);
            return null;
        }
    }

    // retries with a growing sample size while decoding runs out of memory
    private static Bitmap decodeFromUrl( String url)
    {
        Bitmap bitmap=null;

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPurgeable = true;
        opts.inSampleSize = 1;
        // Tries sample sizes 1 through 32 in order, opening a new connection each time; an
        // OutOfMemoryError or an IOException moves on to the next size, and after 32 failures null
        // is returned. A completed read returns at once, even when decodeStream gave null.
        while (opts.inSampleSize <= 32)
        {
            try
            {
                URL appUrl = new URL(url);

                InputStream is = (InputStream) appUrl.getContent();

                bitmap = BitmapFactory.decodeStream(is,null,opts);
                is.close();
                Log.d("TEST", "Decoded successfully for sampleSize "+ opts.inSampleSize);
                return bitmap;

            } catch (OutOfMemoryError outOfMemoryError)
            {
                Log.e("TEST", "outOfMemoryError while reading file for sampleSize "+ opts.inSampleSize+" retrying with higher value");
            }
            catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            opts.inSampleSize++;
        }

        return bitmap;
    }

    /**
     * Decodes the file at full size in RGB_565 and shows it; a missing or undecodable file sets a
     * null bitmap, which clears the view.
     */
    public void loadImageFromDir(String path){

        new WSImageViewZoom.LoadPhoto().execute(path);
    }
    private class LoadPhoto extends AsyncTask<String, Integer, Integer> {
        Bitmap myBitmap;



        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.v("WS[IMAGE]","load debut >> " );
        }

        @Override
        protected Integer doInBackground(String... params) {
            String path = params[0];

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inSampleSize = 1;

            options.inDither = true;

            File imgFile = new File(path);

            if(imgFile.exists()){
                myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);

            }

            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            Log.v("WS[IMAGE]","load fin >> " );

            imageView.setImageBitmap(myBitmap);

            Log.v("TEST","post execute");
        }

    }

    /**
     * Same flow as ImageViewWS.loadImageByUrl, except that a null or empty url is skipped, no fade
     * runs, and a failed download leaves the view as it was.
     */
    public void loadImageByUrl(String url,final String nomImage,boolean cache){
        this.cache = cache;

        if(downloadImageTask != null)
            downloadImageTask.cancelTask= true;
        this.url = url;
        if(url != null && !url.equals("")) {

            // try the local copy first, download only if it cannot be read
            new ReadBitmapFileTask(context, nomImage, new ReadBitmapFileTask.Callback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    imageView.setImageBitmap(bitmap);
                }

                @Override
                public void onError() {
                    downloadImageTask = new DownloadImageTask(new DownloadImageTask.Callback() {
                        @Override
                        public void onSuccess(Bitmap bitmap) {

                            // Url is this call's argument; a bitmap for an older request is
                            // recycled instead of shown.
                            if (url.equals(imageView.url)) {
                                imageView.setImageBitmap(bitmap);
                                // Cache is read when the download ends, so the latest call's flag
                                // decides whether the bitmap is written under nomImage.
                                if (WSImageViewZoom.this.cache) {
                                    new WriteBitmapFileTask(context, nomImage).execute(bitmap);
                                }
                            } else {
                                bitmap.recycle();
                            }
                        }

                        @Override
                        public void onError() {
                        }
                    });
                    downloadImageTask.execute(url);
                }
            }).execute();



        }
    }

}
