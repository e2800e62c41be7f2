/*
 * Reads the asset config.json once into a static JSONObject and answers typed lookups on it; the
 * first getConfig call fixes the contents for the life of the process. Several lookups pass
 * CmgameApplication.mContext instead of a given context, so they need Application.onCreate to have
 * run first.
 */
package com.callevex.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.game.main.CmgameApplication;
import com.xy.httpreq.HttpjsonUtils;

import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The settings of the ad layer, read once from the asset config.json.
 */
public class Configure {
    static JSONObject config;

    public static JSONObject getConfig(Context context) {
        if (config == null) {
            try (InputStream in = context.getAssets().open("config.json")) {
                // The \A delimiter makes Scanner return the whole stream as one token. An empty
                // file makes next() throw, which lands in the catch below.
                config = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            } catch (Exception e) {
                // A missing or malformed file gives an empty config that is kept and never
                // retried: switches then read as off, strings as null and ints as 0.
                config = new JSONObject();
            }
        }
        return config;
    }

    public static String getString(Context context, String key) {
        // Returns null, not an empty string, for an absent key, so SdkManager's equals checks fall
        // through to its default.
        return getConfig(context).optString(key, null);
    }

    public static int getInt(Context context, String key) {
        return getConfig(context).optInt(key, 0);
    }

    public static boolean isOpen(Context context, String key) {
        // Only a value that optInt turns into exactly 1 counts as open; 2, true or a missing key
        // do not.
        return getInt(context, key) == 1;
    }

    /**
     * Whether the launch shows a splash ad at all.
     */
    public static boolean isOpenIndex(Context context) {
        return isOpen(context, "openindex");
    }

    public static int getAscribeto(String key) {
        JSONObject ascribeto = getConfig(CmgameApplication.mContext).optJSONObject("ascribeto");
        // 0 when either the ascribeto object or the key inside it is missing.
        return ascribeto == null ? 0 : ascribeto.optInt(key, 0);
    }

    /**
     * Whether there are items to cross-promote.
     */
    public static boolean isCross() {
        JSONArray cross = getConfig(CmgameApplication.mContext).optJSONArray("cross");
        return cross != null && cross.length() > 0;
    }

    public static boolean isCrossBanner() {
        return HttpjsonUtils.getInstance().getCrossSwitch("bannerPlay");
    }

    public static String getChannel(Context context) {
        return (String) getMetaByKeyO(context, "UMENG_CHANNEL");
    }

    /**
     * A manifest meta-data value of the application, or null.
     */
    public static Object getMetaByKeyO(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none, and a failed package lookup also
            // gives null.
            return info.metaData == null ? null : info.metaData.get(key);
        } catch (Exception e) {
            return null;
        }
    }

    public static IdModel getIdModel(String key) {
        return new IdModel(getConfig(CmgameApplication.mContext).optJSONObject(key));
    }
}
