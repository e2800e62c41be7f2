package com.xy.utils;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Stores the device ids that the back-end reports read back from SpUtils.
 */
public class DeviceHepler {
    private static DeviceHepler deviceHepler;

    public static DeviceHepler getInstance() {
        if (deviceHepler == null) {
            deviceHepler = new DeviceHepler();
        }
        return deviceHepler;
    }

    public void getDevice(Activity activity) {
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!Utils.isEmpty(androidId)) {
            SpUtils.put(activity, "Androidid", androidId);
        }
        try {
            // Only where the phone service gives one: it needs READ_PHONE_STATE, and Android 10 on refuses it.
            String imei = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            if (!Utils.isEmpty(imei)) {
                SpUtils.put(activity, "IMEI", imei);
            }
        } catch (Exception e) {
        }
    }
}
