/*
 * Draws eight dots on a translucent black overlay added to an activity's content view. While
 * flying, each frame moves every dot by its velocity and reverses a velocity component when the
 * dot passes an edge; the loop continues by posting another redraw until stopFlying clears the
 * flag. Positions and velocities are chosen once, on the first frame with a nonzero size.
 */
package com.daltarel.flashlight.ui.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.view.View;

import java.util.Random;

/**
 * A dimmed full-screen overlay over an activity's content in which a few stars fly about and
 * bounce off its edges while it is flying.
 */
public class RandomFlightView extends View {
    private static final int STARS = 8;

    private final Random random = new Random();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] x = new float[STARS];
    private final float[] y = new float[STARS];
    private final float[] dx = new float[STARS];
    private final float[] dy = new float[STARS];
    /**
     * Set after the first drawn frame, so positions are randomised only once; later size changes
     * keep the old positions.
     */
    private boolean placed;
    private boolean flying;
    private int marginBottom;

    public RandomFlightView(Context context) {
        super(context);
        setBackgroundColor(Color.argb(160, 0, 0, 0));
        paint.setColor(Color.rgb(255, 215, 64));
    }

    /**
     * Read only by attachTo, so it must be set before attaching to take effect.
     */
    public void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
    }

    public void attachTo(Activity activity) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.bottomMargin = marginBottom;
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(this, params);
    }

    public void detachFrom(Activity activity) {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public boolean isAttached() {
        return getParent() != null;
    }

    public void startFlying() {
        flying = true;
        postInvalidateOnAnimation();
    }

    public void stopFlying() {
        flying = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        float speed = 4 * getResources().getDisplayMetrics().density;
        float radius = 6 * getResources().getDisplayMetrics().density;
        for (int i = 0; i < STARS; i++) {
            if (!placed) {
                x[i] = random.nextFloat() * w;
                y[i] = random.nextFloat() * h;
                // Each component falls between minus speed and just under plus speed; at density
                // 2, speed is 8 pixels, so dx ranges from -8 up to just under 8 pixels per frame.
                dx[i] = (random.nextFloat() - 0.5f) * 2 * speed;
                dy[i] = (random.nextFloat() - 0.5f) * 2 * speed;
            }
            if (flying) {
                x[i] += dx[i];
                y[i] += dy[i];
                // A dot past an edge is only turned around, not moved back, so it may sit slightly
                // outside the view for a frame.
                if (x[i] < 0 || x[i] > w) {
                    dx[i] = -dx[i];
                }
                if (y[i] < 0 || y[i] > h) {
                    dy[i] = -dy[i];
                }
            }
            canvas.drawCircle(x[i], y[i], radius, paint);
        }
        placed = true;
        if (flying) {
            postInvalidateOnAnimation();
        }
    }
}
