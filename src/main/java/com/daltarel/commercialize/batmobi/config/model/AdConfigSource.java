package com.daltarel.commercialize.batmobi.config.model;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * The remote config of an ad position: each entry is an AdConfigInfo.
 */
public class AdConfigSource extends BaseConfig {

    @Override
    protected BaseConfigItem parseItem(JSONObject jsonObject) {
        AdConfigInfo info = new AdConfigInfo();
        info.parseFields(jsonObject);
        return info;
    }

    /**
     * An ad position's switch, placement value, frequency limits and style. A missing key takes
     * the fallback the callers use without a config: one hour between shows, three a day.
     */
    public static class AdConfigInfo extends BaseConfigItem {
        private String value = "";
        private boolean enabled;
        private long minGapMillis;
        private int shortLimit;
        private int frequency;
        private int adStyle;
        private int count;
        private int days;

        @Override
        protected void parseFields(JSONObject jsonObject) {
            super.parseFields(jsonObject);
            value = jsonObject.optString("value", "");
            enabled = jsonObject.optInt("switch", 0) != 0;
            minGapMillis = jsonObject.optLong("min_gap", 60 * 60 * 1000L);
            shortLimit = jsonObject.optInt("daily_limit", 3);
            frequency = jsonObject.optInt("frequency", 1);
            adStyle = jsonObject.optInt("ad_style", 1);
            count = jsonObject.optInt("count", 2);
            days = jsonObject.optInt("days", 3);
        }

        /**
         * The configured value, or the fallback when none is configured.
         */
        public String getValue(String fallback) {
            return TextUtils.isEmpty(value) ? fallback : value;
        }

        public String getAdId(String scene) {
            return getValue(scene);
        }

        public String resolvePlacement(String placement) {
            return getValue(placement);
        }

        public boolean isEnabled() {
            return enabled;
        }

        public long getMinGapMillis() {
            return minGapMillis;
        }

        public long getMinInterval() {
            return minGapMillis;
        }

        public int getShortLimit() {
            return shortLimit;
        }

        public int getDailyLimit() {
            return shortLimit;
        }

        public int getFrequency() {
            return frequency;
        }

        public int getAdStyle() {
            return adStyle;
        }

        public int getCount() {
            return count;
        }

        public int getDays() {
            return days;
        }
    }
}
