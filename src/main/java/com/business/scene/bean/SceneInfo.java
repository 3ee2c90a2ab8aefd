package com.business.scene.bean;

import android.app.Activity;

/**
 * The scene a lock screen button was tapped in.
 */
public class SceneInfo {
    private final Activity activity;

    public SceneInfo(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
