package com.util;

import com.game.main.CmgameApplication;
import com.xy.httpreq.HttpReqUtils;

public class PaySave {
    /**
     * The user's identity sent with a new order.
     */
    public static String userInfo() {
        return HttpReqUtils.getUniqueID(CmgameApplication.mContext);
    }
}
