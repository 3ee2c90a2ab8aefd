/*
 * Checks DriveView, the product card. setData fills the title, the description and the button text
 * from a DriveConfig item, and clickregion decides whether only the button or the whole card opens
 * the item's store link. assertStore checks that each tap starts exactly one ACTION_VIEW intent
 * for that link in the com.android.vending package.
 */
package com.daltarel.flashlight.ui.ad;

import android.app.Application;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.daltarel.commercialize.drive.DriveConfig;
import com.daltarel.flashlight.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DriveViewTest {
    private static final String LINK = "https://play.google.com/store/apps/details?id=p.q";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void cardShowsItemAndOpensTheLink() throws Exception {
        DriveView card = (DriveView) LayoutInflater.from(app).inflate(R.layout.drive_view, null);
        // The JSON uses single quotes, which org.json accepts. The button text is expected to be
        // decoded as HTML, so the character reference shows as U+2764.
        card.setData(item("{'clickregion':1,'title':'T','description':'D','buttontext':'Get &#x2764;'}"));
        assertEquals("T", text(card, R.id.drive_tv_title));
        assertEquals("D", text(card, R.id.drive_tv_desc));
        assertEquals("Get \u2764", text(card, R.id.drive_btn_download));
        card.findViewById(R.id.drive_btn_download).performClick();
        assertStore();
        // Click region 1: only the button is a tap target
        card.performClick();
        // In region 1, tapping the card body starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        // Click region 0: the whole card opens the link too, once per tap
        card.setData(item("{'clickregion':0}"));
        card.performClick();
        assertStore();
        card.findViewById(R.id.drive_btn_download).performClick();
        assertStore();
    }

    /**
     * Adds the same store link to every item before parsing it with ConfigItem.fromJson, so
     * assertStore can compare against LINK.
     */
    private static DriveConfig.ConfigItem item(String json) throws Exception {
        JSONObject object = new JSONObject(json);
        object.put("gplink", LINK);
        return DriveConfig.ConfigItem.fromJson(object);
    }

    private static String text(DriveView card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /**
     * Pops one started intent and checks its action, link and package. It then requires that no
     * second intent was started, which is how "once per tap" is tested.
     */
    private void assertStore() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(LINK, intent.getDataString());
        assertEquals("com.android.vending", intent.getPackage());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
