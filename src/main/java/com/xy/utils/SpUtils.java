/*
 * Reads and writes one private preferences file, xy_sp, for all the ad layer's values. put picks
 * the typed setter from the value's runtime class, and getKey picks the getter from the default's
 * class. A value must therefore be read back with a default of the type it was stored as, or the
 * preferences getter throws ClassCastException.
 */
package com.xy.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One preferences file for the ad layer's values.
 */
public class SpUtils {
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("xy_sp", Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key) {
        return sp(context).getInt(key, 0);
    }

    public static String getStr(Context context, String key) {
        // A missing key reads as an empty string, which HttpReqUtils.getUniqueID relies on.
        return sp(context).getString(key, "");
    }

    /**
     * Stores an Integer, Long, String or Boolean.
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Anything else, null and Float included, is stored as its string: null becomes "null"
            // and 1.5f becomes "1.5".
            editor.putString(key, String.valueOf(value));
        }
        // apply writes to disk in the background, but later reads in this process see the new
        // value at once.
        editor.apply();
    }

    /**
     * The stored value of the default's type, or the default.
     */
    public static Object getKey(Context context, String key, Object defaultValue) {
        SharedPreferences sp = sp(context);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        }
        // A null default gives null for a missing key.
        return sp.getString(key, (String) defaultValue);
    }
}
