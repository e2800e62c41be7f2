package com.callevex.manager;

import android.content.Context;
import android.text.TextUtils;

import com.game.main.CmgameApplication;
import com.umeng.analytics.game.UMGameAgent;

/**
 * Sends each ad or app event to analytics, its id built from the parts, e.g. "Banner_show".
 */
public class RecordAd {
    public enum Type {
        Banner, Spot, Splash, NativeSpot, NativeBanner, NativeCustom, NativeSplash
    }

    public enum Action {
        req, ready, fail, show, click, close
    }

    public static void record(Context context, Type type, Action action) {
        UMGameAgent.onEvent(context, type.name() + "_" + action.name());
    }

    public static void setUmEvent(String... parts) {
        UMGameAgent.onEvent(CmgameApplication.mContext, TextUtils.join("_", parts));
    }
}
