/*
 * Stand-in for the Batmobi SDK's ad item (the SDK is not available here).
 */
package com.batmobi;

import java.util.Collections;
import java.util.List;

public class Ad {
    public static final String AD_CREATIVE_SIZE_1200x627 = "1200x627";

    private final String campId;
    private final String name;
    private final String description;
    private final String icon;
    private final String creative;

    public Ad(String campId, String name, String description, String icon, String creative) {
        this.campId = campId;
        this.name = name;
        this.description = description;
        this.icon = icon;
        this.creative = creative;
    }

    public String getCampId() {
        return campId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * This stand-in holds one creative, of size 1200x627.
     */
    public List<Object> getCreatives(String size) {
        if (AD_CREATIVE_SIZE_1200x627.equals(size) && creative != null) {
            return Collections.<Object>singletonList(creative);
        }
        return Collections.emptyList();
    }
}
