/*
 * Checks how DriveConfig.ConfigItem.fromJson turns each JSON key into a value, and how
 * ProductDrive.fetchProduct reads config 25 from the remote_config preferences. Items are built
 * straight from JSON, and the fields with no getter are read by reflection. The last test relies
 * on ProductDrive's kept config running out, which it reaches by moving the main looper's clock.
 */
package com.daltarel.commercialize.drive;

import android.os.Looper;

import com.daltarel.commercialize.batmobi.config.model.BaseConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * DriveConfig's parsing rules. ProductDrive is instrumented so its clock follows Robolectric's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.daltarel.commercialize.drive")
public class DriveConfigRulesTest {

    /**
     * org.json's reader accepts single-quoted strings, so the tests can write their JSON with
     * single quotes.
     */
    private static DriveConfig.ConfigItem item(String json) throws Exception {
        return DriveConfig.ConfigItem.fromJson(new JSONObject(json));
    }

    // switchOn, adMark and upperLimit have no getters
    private static Object field(DriveConfig.ConfigItem item, String name) throws Exception {
        // If one of these fields is renamed, getDeclaredField throws NoSuchFieldException and the
        // test errors out instead of checking the value.
        Field field = DriveConfig.ConfigItem.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(item);
    }

    @Test
    public void missingKeysTakeTheirFallbacks() throws Exception {
        // With an empty object every assert below is the value fromJson uses when that key is
        // absent, so a change to any fallback shows up here.
        DriveConfig.ConfigItem item = item("{}");
        assertEquals(1, item.getDisplayType());
        assertEquals(1, item.getClickRegion());
        assertEquals(0, item.getSceneId());
        assertEquals("", item.getGpLink());
        assertEquals(999, field(item, "upperLimit"));
        assertEquals(false, field(item, "switchOn"));
        assertEquals(false, field(item, "adMark"));
    }

    @Test
    public void valuesAreConvertedByTheirRules() throws Exception {
        // The string '2501' becomes the int 2501, while 'displaytype':'x' is not a number and
        // takes the fallback 1; 'switch' given as the string '2' reads as on, and title and
        // description are HTML-unescaped.
        DriveConfig.ConfigItem item = item("{'scene_id':'2501','displaytype':'x','switch':'2','admark':1,'upperlimit':0,"
                + "'title':'a &amp; b','description':'&#x2764;'}");
        assertEquals(2501, item.getSceneId());
        assertEquals(1, item.getDisplayType());
        assertEquals(true, field(item, "switchOn"));
        assertEquals(true, field(item, "adMark"));
        // An explicit upper limit of 0 is kept rather than replaced by the 999 fallback.
        assertEquals(0, field(item, "upperLimit"));
        assertEquals("a & b", item.getTitle());
        assertEquals("\u2764", item.getDescription());
        // The string '4' is read as a number, and 'switch':'0' reads as off; 'admark':'yes' is not
        // a number and reads as off, unlike the number 1 above.
        item = item("{'displaytype':'4','switch':'0','admark':'yes'}");
        assertEquals(4, item.getDisplayType());
        assertEquals(false, field(item, "switchOn"));
        assertEquals(false, field(item, "adMark"));
    }

    @Test
    public void duplicateSceneIdsKeepTheLast() {
        // Scene ids match whether they are given as the string '7' or the number 7, so the second
        // item replaces the first under key 7.
        DriveConfig config = BaseConfig.parse(25, "{'configs':[{'scene_id':'7','title':'a'},{'scene_id':7,'title':'b'}]}",
                DriveConfig.class);
        assertEquals("b", config.getItem(7).getTitle());
        // An id with no item gives null rather than a fallback item.
        assertNull(config.getItem(8));
    }

    @Test
    public void unparseableRemoteConfigGivesNoProduct() {
        // commit writes synchronously, so the value is in remote_config under key "25" before
        // fetchProduct reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("remote_config", 0).edit().putString("25", "{oops").commit();
        // past the 8 hours the config parsed at the start is kept
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(9));
        // ProductDriveTest shows scene 2502 has a built-in item when nothing is stored, yet a
        // stored config that fails to parse yields null, not that item.
        assertNull(ProductDrive.fetchProduct(2502));
        // a null result is not kept: the next call parses again
        RuntimeEnvironment.getApplication().getSharedPreferences("remote_config", 0).edit()
                .putString("25", "{'configs':[{'scene_id':'2502','title':'new'}]}").commit();
        // The clock is not moved again: the same key rewritten with valid JSON is parsed on this
        // call and its title comes back.
        assertEquals("new", ProductDrive.fetchProduct(2502).getTitle());
    }
}
