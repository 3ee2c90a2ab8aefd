/*
 * Called with the scene when a lock-screen bottom button is tapped.
 */
package com.business.scene.widget;

import com.business.scene.bean.SceneInfo;

public interface BottomButtonListener {
    void onClick(SceneInfo sceneInfo);
}
