package com.xy.utils;

import android.content.Context;

public class Utils {
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * Rounds to the nearest pixel, as the loaders' own dip2px.
     */
    public static int dip2px(Context context, float dipValue) {
        return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
