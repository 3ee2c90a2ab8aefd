package com.daltarel.commercialize.wifiscan.common.ui.activity;

import android.app.Activity;

/**
 * The Wi-Fi scan module's activities.
 */
public class BaseActivity extends Activity {
}
