/*
 * Image view that loads its picture from internal files, app assets, a device path or a URL, and
 * can size itself to the picture's aspect ratio or draw it cropped to a circle. A URL load first
 * reads the cached file named by the caller and downloads only when that read fails, writing the
 * download back to the cache when asked. A path load falls back to the URL route when the file
 * cannot be decoded. Most loads start a fresh fade-in, and the url field holds the latest request
 * so late downloads for older urls are thrown away.
 */
package com.qualetor.astragale.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.qualetor.astragale.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

public class ImageViewWS extends ImageView {

    /**
     * Self-reference used inside the anonymous callbacks and the inner task to reach this view.
     */
    ImageViewWS imageView;
    private boolean redimmensionner = false;
    private boolean circle = false;
    private Context context;
    /**
     * Read when a download finishes, so the value from the most recent loadImageByUrl call applies
     * to any pending download.
     */
    private boolean cache = true;
    private AlphaAnimation animation;
    private DownloadImageTask downloadImageTask;
    /**
     * Url of the most recent loadImageByUrl request; the download callback compares against it to
     * spot stale results.
     */
    private String url;

    private final Collection<MyImageLoadedListener> loadListeners = new ArrayList<>();

    public ImageViewWS(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        imageView = this;
    }

    public ImageViewWS(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        imageView = this;
    }

    public ImageViewWS(Context context) {
        super(context);
        this.context = context;
        imageView = this;
    }

    /**
     * Builds a new 300 ms fade from fully transparent to opaque; callbacks read the field when
     * they run, so a newer load's animation replaces an older one.
     */
    private void animationApparition(){
        animation = new AlphaAnimation(0f,1f);
        animation.setDuration(300);
    }

    public MyImageLoadedListener[] getLoadListeners(){
        return loadListeners.toArray(new MyImageLoadedListener[0]);
    }

    public void addLoadListener(MyImageLoadedListener listener){
        this.loadListeners.add(listener);
    }
    public void removeLoadListener(MyImageLoadedListener listener){
        this.loadListeners.remove(listener);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        Log.v("WS[IMAGE]","on size changed >> " + oldw);
        // An old width of 0 means the view has just gone from no width to a width, normally its
        // first layout, so listeners are told then rather than on every resize.
        if (oldw == 0) {
            for (MyImageLoadedListener listener : loadListeners ){
                listener.imageLoaded(imageView);
            }
        }

    }

    public void loadImageByUrl(String url,final String nomImage,boolean cache,final boolean defaut){
        this.cache = cache;
        animationApparition();
        // Flags the previous download so its bitmap is not delivered to this view.
        if(downloadImageTask != null)
            downloadImageTask.cancelTask= true;

        this.url = url;
        if(url != "") {

            // try the local copy first, download only if it cannot be read
            new ReadBitmapFileTask(context, nomImage, new ReadBitmapFileTask.Callback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    imageView.setImageBitmap(bitmap);
                    imageView.startAnimation(animation);
                }

                @Override
                public void onError() {
                    // The local file could not be read, so the image is fetched from url; the task
                    // is kept in a field so the next call can flag it.
                    downloadImageTask = new DownloadImageTask(new DownloadImageTask.Callback() {
                        @Override
                        public void onSuccess(Bitmap bitmap) {

                            // Url here is this call's parameter; if a newer call has changed
                            // imageView.url, the bitmap is no longer wanted and is recycled
                            // instead of shown.
                            if (url.equals(imageView.url)) {
                                imageView.setImageBitmap(bitmap);
                                if (ImageViewWS.this.cache) {
                                    new WriteBitmapFileTask(context, nomImage).execute(bitmap);
                                }
                                imageView.startAnimation(animation);
                            } else {
                                bitmap.recycle();
                            }
                        }

                        @Override
                        public void onError() {
                            Log.w("TEST","error image load >> " );
                            // With defaut the bundled default image is shown, otherwise the view
                            // is hidden with GONE.
                            if (defaut) {
                                imageView.setImageResource(R.drawable.imagedefaut);
                            } else {
                                imageView.setVisibility(GONE);
                            }
                        }
                    });
                    downloadImageTask.execute(url);
                }
            }).execute();



        }
    }

    /**
     * Decodes an asset by its path inside the app's assets and fades it in; a failed read leaves
     * the view unchanged.
     */
    public void loadImageFromAsset(String chemin){
        animationApparition();
        new ReadAssetBitmapTask(context,chemin,new ReadAssetBitmapTask.Callback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
                imageView.startAnimation(animation);
            }

            @Override
            public void onError() {

            }
        }).execute();
    }

    /**
     * Sample is passed as text and parsed back in the task: with 4, a 2000x1000 file decodes to
     * 500x250. Url and nom are used only if the file cannot be decoded.
     */
    public void loadImageFromDir(String path,int sample,String url,String nom,boolean defaut){

        animationApparition();
        Log.d("TEST","url image >> " + url);
        Log.d("TEST","path image >> " + path);
        new ImageViewWS.LoadPhoto(defaut).execute(path, String.valueOf(sample),url,nom);

    }
    private class LoadPhoto extends AsyncTask<String, Integer, Integer> {
        Bitmap myBitmap;
        String url;
        String name;
        boolean defaut;

        public LoadPhoto(boolean defaut){
            this.defaut = defaut;
        }



        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.v("WS[IMAGE]","load debut >> " );
        }

        @Override
        protected Integer doInBackground(String... params) {
            String path = params[0];
            url =  params[2];
            name = params[3];
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            // RGB_565 stores 2 bytes per pixel with no alpha channel, half the memory of
            // ARGB_8888.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inSampleSize = Integer.parseInt(params[1]);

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

            // fall back to the network when the local file is missing or unreadable
            if(myBitmap == null){
                // Caching is turned off here, so the downloaded image is not written under name.
                imageView.loadImageByUrl(url,name,false,defaut);

            }else{
                imageView.setImageBitmap(myBitmap);
            }

            Log.v("TEST","post execute");
        }


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Applies only while resizing is enabled through setRedimensionnement and a drawable is
        // set; otherwise the normal measure runs.
        if(redimmensionner){

            Drawable d = getDrawable();

            if(d != null){
                // height follows the drawable's aspect ratio, rounded up
                int width = MeasureSpec.getSize(widthMeasureSpec);
                // Example: a 500 px wide spec with a 1000x333 drawable gives 500*333/1000 = 166.5,
                // rounded up to 167. The width spec mode is not consulted.
                int height = (int) Math.ceil((float) width * (float) d.getIntrinsicHeight() / d .getIntrinsicWidth());
                setMeasuredDimension(width, height);
            }else{
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }else{
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    public void setRedimensionnement(boolean redimensionner){
        redimmensionner = redimensionner;
    }

    public void setCircle(boolean circle) {
        this.circle = circle;
    }

    /**
     * In circle mode the drawable is redrawn through createCroppedBitmap at the view's top-left
     * corner; with no drawable, a zero intrinsic size or no bitmap, the method returns and nothing
     * is drawn.
     */
    public void onDraw(Canvas canvas){



        if(circle){
            Log.v("WS","on draw");
            Bitmap b;
            Paint paint = new Paint();
            Drawable drawable = getDrawable();

            if(drawable == null){
                return;
            }else if(drawable.getIntrinsicHeight() == 0	|| drawable.getIntrinsicWidth() == 0){
                return;
            }
            int w = getWidth();

            // The cast requires the drawable to be a BitmapDrawable; any other drawable type
            // throws ClassCastException.
            b = ((BitmapDrawable)drawable).getBitmap();
            if(b == null){
                return;
            }
            Bitmap bitmap = createCroppedBitmap(w,b);
            canvas.drawBitmap(bitmap, 0,0, paint);
        }else{
            super.onDraw(canvas);
        }
    }


    /**
     * Scales the source to a w by w square without keeping its aspect ratio, then masks it to a
     * circle: for w = 200 a 400x300 bitmap becomes 200x200. The oval is painted first and SRC_IN
     * keeps bitmap pixels only where the oval is, which is why the output needs ARGB_8888 for its
     * transparent corners.
     */
    private Bitmap createCroppedBitmap(int w,Bitmap bitmap) {
        if (w != bitmap.getWidth() || w != bitmap.getHeight())
            bitmap = Bitmap.createScaledBitmap(bitmap, w, w, false);
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setFilterBitmap(true);
        canvas.drawOval(rectF, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
