/*
 * Clips its image to a rounded rectangle: setRadius stores the eight radii and redraws, and onDraw
 * clips the canvas to that shape before the image is drawn.
 */
package com.business.scene.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view with rounded corners, given as the eight radii of Path.addRoundRect, and a default
 * image shown until another is set.
 */
public class RoundImageView extends ImageView {
    private float[] radii;
    private final Path clip = new Path();
    private final RectF bounds = new RectF();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRadius(float[] radii) {
        this.radii = radii;
        invalidate();
    }

    public void setDefaultImageResource(int resId) {
        // Sets the resource only when there is no drawable, so an image set earlier is kept.
        if (getDrawable() == null) {
            setImageResource(resId);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no radii set, the image is drawn unclipped; the path and rectangle are reused
        // across draws.
        if (radii != null) {
            clip.reset();
            bounds.set(0, 0, getWidth(), getHeight());
            clip.addRoundRect(bounds, radii, Path.Direction.CW);
            canvas.clipPath(clip);
        }
        super.onDraw(canvas);
    }
}
