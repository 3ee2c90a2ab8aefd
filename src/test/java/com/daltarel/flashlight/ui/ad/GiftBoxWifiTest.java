/*
 * Checks that once the gift box counts as clicked, a resume swaps the star for the wifi icon, and
 * that tapping the icon registers WifiSwitchDetector on the default EventBus. The class runs in
 * its own JVM because GiftBox reads the clicked flag only once per JVM.
 */
package com.daltarel.flashlight.ui.ad;

import android.view.View;

import com.daltarel.commercialize.wifiscan.function.wifi.wifiswitch.WifiSwitchDetector;
import com.daltarel.flashlight.Phone;
import com.daltarel.flashlight.R;
import com.daltarel.flashlight.event.DailySentenceEvent;
import com.daltarel.flashlight.ui.FlashlightActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Own class: GiftBox reads its clicked flag once per JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftBoxWifiTest {

    @Test
    public void onceClickedTheWifiIconEnablesSwitchDetection() {
        Phone phone = new Phone();
        phone.app.getSharedPreferences("remote_config", 0).edit()
                .putString("6", "{\"configs\":[{\"value\":\"p0,p1,p2\",\"switch\":1}]}").commit();
        ActivityController<FlashlightActivity> controller = phone.launch();
        ShadowDialog.getLatestDialog().dismiss();
        View star = controller.get().findViewById(R.id.ad_star);
        View wifi = controller.get().findViewById(R.id.ad_star_wifi);
        assertEquals(View.VISIBLE, star.getVisibility());

        // DailySentenceEvent marks the gift box clicked. Pausing and resuming makes the screen
        // apply the new state.
        EventBus.getDefault().post(new DailySentenceEvent());
        controller.pause().resume();
        phone.settle();
        assertEquals(View.GONE, star.getVisibility());
        assertEquals(View.VISIBLE, wifi.getVisibility());
        // The detector must stay unregistered until the wifi icon is tapped.
        assertFalse(EventBus.getDefault().isRegistered(WifiSwitchDetector.getInstance()));
        wifi.performClick();
        phone.settle();
        assertTrue(EventBus.getDefault().isRegistered(WifiSwitchDetector.getInstance()));
    }
}
