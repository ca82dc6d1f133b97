/*
 * Stand-in for android-maps-utils (0.4.3-era clustering API), written for this project from its
 * call sites. This is NOT the real library: items are never grouped, each is shown as a marker.
 */
package com.google.maps.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

/**
 * Makes a small bitmap with the background drawable and the text drawn over it. The text
 * appearance style id is only kept; the text is drawn in black at 12 dp.
 */
public class IconGenerator {
    private final float density;
    private Drawable background;
    private int textAppearance;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

    public IconGenerator(Context context) {
        float d = 1f;
        if (context != null && context.getResources() != null
                && context.getResources().getDisplayMetrics() != null) {
            d = context.getResources().getDisplayMetrics().density;
        }
        density = d > 0 ? d : 1f;
    }

    public void setBackground(Drawable drawable) {
        background = drawable;
    }

    public void setTextAppearance(int resId) {
        textAppearance = resId;
    }

    public void setContentPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    public Bitmap makeIcon(CharSequence text) {
        String label = text == null ? "" : text.toString();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(12 * density);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Fallbacks from the text size, for environments whose font metrics are zero.
        int textWidth = (int) Math.ceil(Math.max(paint.measureText(label),
                label.length() * paint.getTextSize() * 0.6f));
        int textHeight = (int) Math.ceil(Math.max(metrics.descent - metrics.ascent,
                paint.getTextSize()));
        float baseline = paddingTop + (metrics.ascent < 0 ? -metrics.ascent : paint.getTextSize());

        int width = paddingLeft + textWidth + paddingRight;
        int height = paddingTop + textHeight + paddingBottom;
        if (background != null) {
            width = Math.max(width, background.getIntrinsicWidth());
            height = Math.max(height, background.getIntrinsicHeight());
        }
        width = Math.max(1, width);
        height = Math.max(1, height);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (background != null) {
            background.setBounds(0, 0, width, height);
            background.draw(canvas);
        }
        canvas.drawText(label, paddingLeft, baseline, paint);
        return bitmap;
    }
}
