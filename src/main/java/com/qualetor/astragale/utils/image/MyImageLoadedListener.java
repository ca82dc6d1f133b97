/*
 * Listener interface whose one method receives an image view.
 */
package com.qualetor.astragale.utils.image;

import android.widget.ImageView;

import java.util.EventListener;

public interface MyImageLoadedListener extends EventListener {

    public void imageLoaded(ImageView view);

}
