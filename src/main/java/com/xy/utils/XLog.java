/*
 * Forwards an error message to Android's Log.e under the given tag.
 */
package com.xy.utils;

import android.util.Log;

public class XLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
