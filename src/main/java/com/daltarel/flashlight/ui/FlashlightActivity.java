/*
 * Hosts the flashlight fragment full screen and forwards back presses and permission results to
 * it. On each resume it checks the current intent for an ad layout id and key, hands that intent
 * to the fragment, then removes the layout id so the same ad is not shown again on the next
 * resume. onNewIntent swaps in the newer intent so that check sees it.
 */
package com.daltarel.flashlight.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.daltarel.flashlight.ui.flashlight.FlashlightFragement;

/**
 * The launcher: it shows the flashlight screen, and the ad an intent carries in its ad slot.
 */
public class FlashlightActivity extends Activity {
    private static final String FRAGMENT_TAG = "flashlight";

    /**
     * Set in onCreate either to a new fragment or to the one the fragment manager restored, so
     * later callbacks can use it.
     */
    private FlashlightFragement fragment;

    /**
     * @param from 0 from the home screen, 2 from the notification
     */
    public static Intent createIntent(Context context, int mode, int from) {
        Intent intent = new Intent(context, FlashlightActivity.class);
        intent.putExtra("mode", mode);
        intent.putExtra("from", from);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // The fragment is told whether the launch came from the home screen: from 0, or a
            // missing extra, gives true; 2, from the notification, gives false.
            fragment = FlashlightFragement.newInstance(getIntent().getIntExtra("from", 0) == 0);
            getFragmentManager().beginTransaction().add(android.R.id.content, fragment, FRAGMENT_TAG).commit();
        } else {
            fragment = (FlashlightFragement) getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        if (intent.getIntExtra("layout_id", 0) != 0 && intent.hasExtra("key")) {
            fragment.showNativeAd(intent);
            intent.removeExtra("layout_id");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        if (!fragment.handleBackPressed()) {
            super.onBackPressed();
        }
    }
}
