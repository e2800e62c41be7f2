/*
 * Keeps the user's consent as the boolean preference isAgreeProtocol through SpUtils; it reads
 * false until agreement is stored.
 */
package com.callevex.protocol;

import android.content.Context;

import com.xy.utils.SpUtils;

/**
 * Whether the user agreed to the user agreement and privacy policy, kept in preferences.
 */
public class SharedInfoService {
    private static SharedInfoService sharedInfoService;
    private Context context;

    public static SharedInfoService getInstance(Context context) {
        if (sharedInfoService == null) {
            sharedInfoService = new SharedInfoService();
        }
        // Reset on every call to the application context, so the kept singleton holds no activity.
        // It must be called once before either accessor, which use this field.
        sharedInfoService.context = context.getApplicationContext();
        return sharedInfoService;
    }

    public boolean getIsAgreeProtocol() {
        return (boolean) SpUtils.getKey(context, "isAgreeProtocol", false);
    }

    public void setIsAgreeProtocl(boolean agree) {
        SpUtils.put(context, "isAgreeProtocol", agree);
    }
}
