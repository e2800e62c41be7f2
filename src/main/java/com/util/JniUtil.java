package com.util;

import com.callevex.sdk.Configure;
import com.game.main.CmgameApplication;

public class JniUtil {
    /**
     * The setting of that name, e.g. "bundleId".
     */
    public static String getBundleId(String key) {
        return Configure.getString(CmgameApplication.mContext, key);
    }
}
