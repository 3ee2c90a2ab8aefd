package com.daltarel.commercialize.batmobi.config.model;

import com.ox.component.log.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A remote config: the entries of its "configs" array, each parsed by parseItem.
 */
public class BaseConfig {
    private static final String TAG = BaseConfig.class.getSimpleName();

    private final List<BaseConfigItem> items = new ArrayList<>();

    /**
     * Loads the built-in payload of the config id.
     */
    public void initDefault(Object id, String json) {
        try {
            parseConfigs(json);
        } catch (JSONException e) {
            Logger.error(TAG, "bad default config " + id, e);
        }
    }

    /**
     * Parses a config payload into a new config of the given class; null when it is not valid.
     */
    public static <T extends BaseConfig> T parse(Object id, String json, Class<T> cls) {
        try {
            T config = cls.newInstance();
            ((BaseConfig) config).parseConfigs(json);
            return config;
        } catch (Exception e) {
            Logger.error(TAG, "bad config " + id, e);
            return null;
        }
    }

    private void parseConfigs(String json) throws JSONException {
        JSONArray configs = new JSONObject(json).optJSONArray("configs");
        for (int i = 0; configs != null && i < configs.length(); i++) {
            JSONObject entry = configs.optJSONObject(i);
            if (entry != null) {
                items.add(parseItem(entry));
            }
        }
    }

    protected BaseConfigItem parseItem(JSONObject jsonObject) {
        BaseConfigItem item = new BaseConfigItem();
        item.parseFields(jsonObject);
        return item;
    }

    /**
     * The first entry, or null when there is none.
     */
    public BaseConfigItem getFirstItem() {
        return items.isEmpty() ? null : items.get(0);
    }

    public static class BaseConfigItem {
        protected int configId;

        protected void parseFields(JSONObject jsonObject) {
            configId = jsonObject.optInt("config_id", 0);
        }
    }
}
