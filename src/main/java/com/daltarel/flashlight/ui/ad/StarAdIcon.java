/*
 * Rocks the image between -20 and 20 degrees, 600 ms each way, repeating until stopped; starting
 * again first stops any running swing and resets the rotation to 0.
 */
package com.daltarel.flashlight.ui.ad;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The gift box's star; its animation swings it until stopped.
 */
public class StarAdIcon extends ImageView {
    private ObjectAnimator animator;

    public StarAdIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAnimation() {
        stopAnimation();
        animator = ObjectAnimator.ofFloat(this, "rotation", -20f, 20f);
        animator.setDuration(600);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Cancelling leaves the view at whatever angle it had reached, so the rotation is set back
        // to upright.
        setRotation(0f);
    }
}
