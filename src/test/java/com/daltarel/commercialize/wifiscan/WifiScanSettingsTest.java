package com.daltarel.commercialize.wifiscan;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.daltarel.commercialize.wifiscan.function.wifi.WifiScanSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WifiScanSettingsTest {
    private static final long DAY = 86400000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("wifi_scan", Context.MODE_PRIVATE);
    private final long now = System.currentTimeMillis();

    @Test
    public void scansWaitFourCalendarDaysAfterInstallOrUpgrade() {
        // just installed: the start stored the first-start time and no scan version
        WifiScanSettings.setWifiSwitch(true);
        assertFalse(WifiScanSettings.shouldScan());
        assertFalse(WifiScanSettings.shouldScanNow());
        // 23:59:59.999 four calendar days ago is four days, though less than 96 h
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        today.add(Calendar.DAY_OF_MONTH, -3);
        firstStart(today.getTimeInMillis() - 1);
        assertTrue(WifiScanSettings.shouldScan());
        assertTrue(WifiScanSettings.shouldScanNow());
        firstStart(today.getTimeInMillis());
        assertFalse(WifiScanSettings.shouldScan());
        assertFalse(WifiScanSettings.shouldScanNow());
        // a switch the user changed lifts shouldScanNow's wait, not shouldScan's
        WifiScanSettings.setWifiSwitchChangedByUser(true);
        assertTrue(WifiScanSettings.shouldScanNow());
        // a scan recorded in this version ends shouldScan's wait unless the user changed the switch
        WifiScanSettings.recordScan();
        assertFalse(WifiScanSettings.shouldScan());
        WifiScanSettings.setWifiSwitchChangedByUser(false);
        assertTrue(WifiScanSettings.shouldScan());
    }

    @Test
    public void shouldScanNowAllowsOneScanADayWhileTheSwitchIsOn() {
        firstStart(now - 5 * DAY);
        // a restart before any scan keeps the first start
        WifiScanSettings.init(app, false);
        assertFalse(WifiScanSettings.shouldScanNow());
        WifiScanSettings.setWifiSwitch(true);
        assertTrue(WifiScanSettings.shouldScanNow());
        WifiScanSettings.recordScan();
        assertFalse(WifiScanSettings.shouldScanNow());
        prefs.edit().putLong("KEY_LAST_SCAN_TIME", now - DAY).commit();
        assertTrue(WifiScanSettings.shouldScanNow());
    }

    @Test
    public void recordScanCountsTheScansOfTheDayAndAnUpgradeStartsAgain() {
        WifiScanSettings.recordScan();
        WifiScanSettings.recordScan();
        assertEquals(2, WifiScanSettings.getScanTimeOfDay());
        assertTrue(prefs.getLong("KEY_LAST_SCAN_TIME", 0) >= now);
        assertEquals(1, prefs.getInt("KEY_LAST_SCAN_VERSION_CODE", 0));
        // the last scan yesterday: today's count is 0 and the next scan is today's first
        prefs.edit().putLong("KEY_LAST_SCAN_TIME", now - DAY).commit();
        assertEquals(0, WifiScanSettings.getScanTimeOfDay());
        WifiScanSettings.recordScan();
        assertEquals(1, WifiScanSettings.getScanTimeOfDay());
        // a start in the scanned version keeps the first-start time and the count
        firstStart(now - 5 * DAY);
        WifiScanSettings.init(app, false);
        assertEquals(now - 5 * DAY, prefs.getLong("KEY_FIRST_START_APP_TIME", 0));
        assertEquals(1, WifiScanSettings.getScanTimeOfDay());
        // the first start after an upgrade clears the count and starts the four days again
        prefs.edit().putInt("KEY_LAST_SCAN_VERSION_CODE", 0).putInt("KEY_FIRST_START_VERSION_CODE", 0).commit();
        WifiScanSettings.init(app, false);
        assertEquals(0, WifiScanSettings.getScanTimeOfDay());
        assertFalse(WifiScanSettings.shouldScan());
    }

    private void firstStart(long time) {
        prefs.edit().putLong("KEY_FIRST_START_APP_TIME", time).commit();
    }
}
