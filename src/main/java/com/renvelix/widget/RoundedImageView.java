/*
 * Draws an ImageView clipped to a rounded rectangle over its full bounds; the constructors only
 * forward to ImageView, so the view can be built from code or XML.
 */
package com.renvelix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundedImageView extends ImageView {
    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path clipPath = new Path();
        int w = this.getWidth();
        int h = this.getHeight();
        // The 45 radii are raw pixels, not scaled by density, so corners look smaller on denser
        // screens.
        clipPath.addRoundRect(new RectF(0, 0, w, h), 45, 45, Path.Direction.CW);
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
