/*
 * Reads boolean switches from the same config object that Configure loads, through the application
 * context; nothing here goes over the network.
 */
package com.xy.httpreq;

import com.callevex.sdk.Configure;
import com.game.main.CmgameApplication;

import org.json.JSONObject;

/**
 * Switches of the settings that Configure reads.
 */
public class HttpjsonUtils {

	private static HttpjsonUtils httpjsonUtils;

	public static HttpjsonUtils getInstance() {
		if (httpjsonUtils == null) {
			httpjsonUtils = new HttpjsonUtils();
		}
		return httpjsonUtils;
	}

	public boolean getBoolean(String key) {
		return Configure.getConfig(CmgameApplication.mContext).optBoolean(key);
	}

	/*
	交叉推广开关: "bannerPlay", "morePlay"
	 */
	public boolean getCrossSwitch(String key) {
		JSONObject crossSwitch = Configure.getConfig(CmgameApplication.mContext).optJSONObject("crossSwitch");
		// False when the crossSwitch object or the key is missing.
		return crossSwitch != null && crossSwitch.optBoolean(key);
	}
}
