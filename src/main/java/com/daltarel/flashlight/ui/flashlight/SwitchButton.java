package com.daltarel.flashlight.ui.flashlight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * The main switch. A tap toggles it and tells the listener; setChecked and animateOn change it
 * without telling. Its background shows the state through the selected state.
 */
public class SwitchButton extends TextView implements View.OnClickListener {
    private boolean on;
    private OnSwitchStateListener listener;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnClickListener(this);
    }

    public boolean isOn() {
        return on;
    }

    public void setChecked(boolean checked) {
        on = checked;
        setSelected(checked);
    }

    public void animateOn() {
        setChecked(true);
        setScaleX(0.8f);
        setScaleY(0.8f);
        animate().scaleX(1f).scaleY(1f).setDuration(300).start();
    }

    public void setOnSwitchStateListener(OnSwitchStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        setChecked(!on);
        if (listener != null) {
            listener.onSwitchStateChanged(this, on);
        }
    }

    public interface OnSwitchStateListener {
        void onSwitchStateChanged(View view, boolean state);
    }
}
