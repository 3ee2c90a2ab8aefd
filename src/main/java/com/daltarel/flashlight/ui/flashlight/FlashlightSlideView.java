/*
 * Draws five numbered circles across the view's width with the selected one highlighted, and
 * selects the gear under the finger when it lifts. Any selection is clamped to 0 to 4 and redrawn;
 * the listener hears of it only when asked, and always with isDragging false.
 */
package com.daltarel.flashlight.ui.flashlight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The gear slider: gears 0 (steady) to 4 side by side; a tap selects the gear under it.
 */
public class FlashlightSlideView extends View {
    public static final int GEAR_COUNT = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts at 0, the steady gear, until set.
     */
    private int selectedGear;
    private GearChangeListener listener;

    public FlashlightSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    public int getSelectedGear() {
        return selectedGear;
    }

    /**
     * Selects the gear, kept within 0 to 4; notify tells the listener.
     */
    public void setSelectedGear(int gear, boolean notify) {
        selectedGear = Math.max(0, Math.min(GEAR_COUNT - 1, gear));
        invalidate();
        if (notify && listener != null) {
            listener.onGearChanged(selectedGear, false);
        }
    }

    public void setGearChangeListener(GearChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0) {
            // The view is cut into five equal slots: on a 500-pixel view, a lift at x 230 gives
            // 230 * 5 / 500 = 2; a lift past the right edge is clamped to 4 and one left of the
            // view to 0.
            setSelectedGear((int) (event.getX() * GEAR_COUNT / getWidth()), true);
            performClick();
        }
        // Returning true for every action keeps the gesture coming to this view, which it needs in
        // order to receive the up event.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = getWidth() / (float) GEAR_COUNT;
        float radius = Math.min(step, getHeight()) / 3;
        for (int i = 0; i < GEAR_COUNT; i++) {
            float x = step * i + step / 2;
            paint.setColor(i == selectedGear ? Color.rgb(255, 193, 7) : Color.rgb(97, 97, 97));
            canvas.drawCircle(x, getHeight() / 2f, radius, paint);
            paint.setColor(i == selectedGear ? Color.BLACK : Color.WHITE);
            canvas.drawText(String.valueOf(i), x, getHeight() / 2f + paint.getTextSize() / 3, paint);
        }
    }

    public interface GearChangeListener {
        void onGearChanged(int gear, boolean isDragging);
    }
}
