/*
 * Returns the app's own versionCode from the package manager, or 0 when the lookup throws.
 */
package com.xy.utils;

import android.content.Context;

public class DeviceUtils {
    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
