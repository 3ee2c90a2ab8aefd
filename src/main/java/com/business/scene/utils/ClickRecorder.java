package com.business.scene.utils;

/**
 * Remembers whether the lock screen's ad was clicked.
 */
public class ClickRecorder {
    private static final ClickRecorder INSTANCE = new ClickRecorder();

    private boolean clicked;

    public static ClickRecorder getInstance() {
        return INSTANCE;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }
}
