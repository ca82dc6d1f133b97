/*
 * Stand-in for android-maps-utils' IconGenerator (0.4.3-era API), written for this project from
 * its call sites. This is NOT the real library.
 */
package com.google.maps.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Makes a plain bitmap the size of the background drawable. Nothing renders the icon, so the
 * text, its appearance and the padding are not drawn.
 */
public class IconGenerator {
    private Drawable background;

    public IconGenerator(Context context) {
    }

    public void setBackground(Drawable drawable) {
        background = drawable;
    }

    public void setTextAppearance(int resId) {
    }

    public void setContentPadding(int left, int top, int right, int bottom) {
    }

    public Bitmap makeIcon(CharSequence text) {
        // An unset background gives 1 by 1 here; the library uses a default bubble sized to its
        // text.
        int width = background == null ? 1 : Math.max(1, background.getIntrinsicWidth());
        int height = background == null ? 1 : Math.max(1, background.getIntrinsicHeight());
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }
}
