package com.callevex.sdk;

import com.game.main.CmgameApplication;

import org.json.JSONException;
import org.json.JSONObject;

/** Changes a setting in what Configure holds; reset() has the shipped settings read again. */
public class TestConfig {
    public static void reset() {
        Configure.config = null;
    }

    /** path is a key, or "object.key" for a key inside a settings object. */
    public static void set(String path, Object value) throws JSONException {
        JSONObject settings = Configure.getConfig(CmgameApplication.mContext);
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) {
            settings = settings.getJSONObject(keys[i]);
        }
        settings.put(keys[keys.length - 1], value);
    }
}
