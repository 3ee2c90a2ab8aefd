package com.daltarel.commercialize.batmobi.config;

import android.content.Context;

import com.ox.component.AppContext;
import com.daltarel.commercialize.batmobi.config.model.BaseConfig;

/**
 * Serves the remote configs as the remote config service stored them, one payload per config id
 * in the "remote_config" preferences. An id with nothing stored gives null, so callers keep their
 * defaults.
 */
public class AdConfigProvider {
    private static AdConfigProvider instance;

    public static synchronized AdConfigProvider getInstance() {
        if (instance == null) {
            instance = new AdConfigProvider();
        }
        return instance;
    }

    public String getConfig(Object id) {
        return AppContext.get().getSharedPreferences("remote_config", Context.MODE_PRIVATE)
                .getString(String.valueOf(id), null);
    }

    /**
     * The first entry of the stored config, parsed as the given config class.
     */
    public Object getConfig(Object id, Class<? extends BaseConfig> cls) {
        String json = getConfig(id);
        if (json == null) {
            return null;
        }
        BaseConfig config = BaseConfig.parse(id, json, cls);
        return config == null ? null : config.getFirstItem();
    }
}
