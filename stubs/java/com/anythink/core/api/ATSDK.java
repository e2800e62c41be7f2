/* Stand-in for the TopOn (AnyThink) ad SDK, which is not served: only what the loaders call. */
package com.anythink.core.api;

import android.content.Context;
import android.util.Log;

public class ATSDK {
    static String appId;

    public static void setNetworkLogDebug(boolean debug) {
    }

    public static void integrationChecking(Context context) {
    }

    public static void init(Context context, String appId, String appKey) {
        ATSDK.appId = appId;
        Log.i("ATSDK", "init " + appId + " " + appKey);
    }

    public static void setChannel(String channel) {
        Log.i("ATSDK", "channel " + channel);
    }
}
