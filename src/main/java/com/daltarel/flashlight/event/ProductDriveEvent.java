package com.daltarel.flashlight.event;

import com.daltarel.commercialize.drive.DriveConfig;

/**
 * A product to show as the main screen's banner.
 */
public class ProductDriveEvent {
    private final DriveConfig.ConfigItem configItem;

    public ProductDriveEvent(DriveConfig.ConfigItem configItem) {
        this.configItem = configItem;
    }

    public DriveConfig.ConfigItem getConfigItem() {
        return configItem;
    }
}
