/*
 * Checks how AdManager reads placement ids from the strategy stored in remote_config, and which
 * listener a pending load reports to. value() stores a one-entry config under key 6; its
 * comma-separated value gives the placement for each slot index, as the assertions show.
 */
package com.daltarel.flashlight.ui.ad;

import android.content.SharedPreferences;
import android.os.Looper;

import com.ad.loader.AdObject;
import com.business.tools.ad.listener.AdEventListener;
import com.daltarel.commercialize.batmobi.AdFrequencyLimiter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private final SharedPreferences remote = RuntimeEnvironment.getApplication().getSharedPreferences("remote_config", 0);

    private void value(String value) {
        remote.edit().putString("6", "{\"configs\":[{\"value\":\"" + value + "\",\"switch\":1}]}").commit();
    }

    @Test
    public void placementIdsFromTheStrategy() {
        AdManager manager = AdManager.getInstance();
        // An empty slot reads the strategy stored since
        value("a , b,c");
        // Entries are trimmed, so "a , b,c" gives a, b and c for slots 0 to 2. An index past the
        // end, or a negative index, gives the empty string.
        assertEquals("a", manager.getPlacementId(0));
        assertEquals("b", manager.getPlacementId(1));
        assertEquals("c", manager.getPlacementId(2));
        assertEquals("", manager.getPlacementId(3));
        assertEquals("", manager.getPlacementId(-1));

        // An empty value does not replace the loaded list, so after reload slot 1 is still b.
        value("");
        manager.reload();
        assertEquals("b", manager.getPlacementId(1));

        // A shorter list does replace it, so slot 2 drops to empty.
        value("x,y");
        manager.reload();
        assertEquals("y", manager.getPlacementId(1));
        assertEquals("", manager.getPlacementId(2));

        // With the entry removed, getStrategy is null after reload, yet the ids keep the last
        // list, with x at slot 0.
        remote.edit().remove("6").commit();
        manager.reload();
        assertNull(manager.getStrategy());
        assertEquals("x", manager.getPlacementId(0));
    }

    @Test
    public void aLoadPendingForAnEarlierCallerReachesTheLatest() {
        // Two loads for slot 0 have no fill at their placement. The failure is expected to reach
        // only the second caller's listener.
        value("a,b,c");
        final StringBuilder failed = new StringBuilder();
        for (final String caller : new String[]{"first ", "second "}) {
            AdManager.getInstance().loadAd(RuntimeEnvironment.getApplication(), 0, new AdFrequencyLimiter(0, 0, 0), new AdEventListener() {
                @Override
                public void onAdFailed(AdObject ad, String error) {
                    failed.append(caller);
                }
            });
        }
        // Idling the main looper delivers the failures that AdRequest.load posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("second ", failed.toString());
    }
}
