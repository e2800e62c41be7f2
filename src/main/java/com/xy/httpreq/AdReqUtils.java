/*
 * Builds and sends the app's backend HTTP calls for ad events, game events, feedback, real-name
 * checks and payment orders. The constructor sets the static baseurl from the "rooturl" config
 * value, falling back to the urls constant with every '%' removed; each method then appends a
 * fixed path and hands a JSON body or query map to the HttpReqUtils singleton. Most event
 * reporters are gated by a config switch and post with empty callbacks. Payment calls AES-encode
 * their JSON and pass the caller's callback through.
 */
package com.xy.httpreq;

import android.util.Log;

import com.game.main.CmgameApplication;
import com.callevex.manager.RecordAd;
import com.callevex.protocol.SharedInfoService;
import com.callevex.sdk.Configure;
import com.umeng.analytics.game.UMGameAgent;
import com.util.JniUtil;
import com.util.PaySave;
import com.xy.utils.AES;
import com.xy.utils.DeviceUtils;
import com.xy.utils.SpUtils;
import com.xy.utils.Utils;
import com.xy.utils.XLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdReqUtils {

	public static String urls = "https://games.example";// baseurl

	private static AdReqUtils adReqUtils;

	/**
	 * Read from Configure in the constructor; when null or empty, baseurl falls back to urls
	 * instead.
	 */
	private static String rooturl;

	/**
	 * Static and written only by the constructor, so every request path depends on an instance
	 * having been built first through getInstance or new.
	 */
	private static String baseurl;

	private static String gameVersion;

	/**
	 * Cached device identifiers used by setCommonEvent; once a value is non-empty it is never
	 * reloaded from SpUtils.
	 */
	private static String Oaid;
	private static String Gaid;
	private static String Androidid;
	private static String IMEI;

	/**
	 * Lazily creates one shared instance; later calls return it without re-reading config.
	 */
	public static AdReqUtils getInstance() {
		if (adReqUtils == null) {
			adReqUtils = new AdReqUtils();
		}
		return adReqUtils;
	}

	/**
	 * Each construction re-reads "rooturl" and the app version code and overwrites the static
	 * fields shared by all instances.
	 */
	public AdReqUtils() {
		rooturl = Configure.getString(CmgameApplication.mContext, "rooturl");
		if (rooturl == null || rooturl.equals("")) {
			baseurl = urls.replaceAll("%", "");
		} else {
			baseurl = rooturl;
		}
		gameVersion = DeviceUtils.getAppVersionCode(CmgameApplication.mContext) + "";
	}

    /**
     * XORs every byte of the string's default-charset bytes with 56 and rebuilds a string from the
     * result, so applying the same XOR to those bytes again restores them.
     */
    public static String getByteStr(String paramString) {

        int i = 0;
        int j = 56;// 异或加密

        byte[] arrayOfByte = paramString.getBytes();
        while (true) {
            int length = arrayOfByte.length;
            if (i >= length) {
                break;
            }
            arrayOfByte[i] = (byte) (arrayOfByte[i] ^ j);
            i += 1;
        }
        String str = new String(arrayOfByte, 0, arrayOfByte.length);

        return str;
    }

	/*
	用户反馈
	 */
	public void setFeedback(String json, final HttpReqUtils.HttpCallBack httpCallBack) {
		String url = baseurl + "/app/feedback/opinion";
		HttpReqUtils.getInstance().PostReq(url, json, httpCallBack);

	}

	/*
	获取下载链接
	 */
	public void getDownloadLink(Map<String, String> map, final HttpReqUtils.HttpCallBack httpCallBack) {
		String url = baseurl + "/app/downloadLink";
		HttpReqUtils.getInstance().GetReq(url, map, httpCallBack);

	}

	/*
	拓展事件记录
	 */
	public void setExtendRecord(String json) {
		// Fire-and-forget post: the callbacks ignore both success and failure, and the caller gets
		// no result.
		String url = baseurl + "/app/events/extendRecord";
		HttpReqUtils.getInstance().PostReq(url, json, new HttpReqUtils.HttpCallBack() {
			@Override
			public void onSuccess(String result) {
				//
			}

			@Override
			public void OnFailure(String error) {
				//
			}
		});

	}

	/*
	广告事件上报
	 */
	public void setRecord(final AdType type, final AdType action, final AdType location, final AdType clickLocation, final String advertId) {

		// Click counting runs before the ad_track_log check below, so clicks are counted and
		// reported even when ad logging is off.
		if (AdType.onclick == action) {// 点击计数
			int clickAdCount = SpUtils.getInt(CmgameApplication.mContext, "clickcount_AD");
			clickAdCount++;
			SpUtils.put(CmgameApplication.mContext, "clickcount_AD", clickAdCount);

			// A ckcount of 0 means the default limit of 5. For example, with ckcount 0, the third
			// click sends common event "80003", while the sixth click sends nothing.
			if (clickAdCount <= (Configure.getAscribeto("ckcount") == 0 ? 5 : Configure.getAscribeto("ckcount"))) {
				AdReqUtils.getInstance().setCommonEvent((80000 + clickAdCount) + "");
			}

		}
		// Without the ad_track_log flag, only the click counting above takes effect; no RecordAd
		// call or adRecord post happens.
		if (!HttpjsonUtils.getInstance().getBoolean("ad_track_log")) {
			return;
		}
		String url = baseurl + "/app/events/adRecord";
		JSONObject jsObj = null;
		try {
			jsObj = new JSONObject();
			jsObj.put("action", action.name());
			jsObj.put("location", location.name());
			jsObj.put("type", type.name());
			jsObj.put("advertId", advertId);

			jsObj.put("nonceStr", SignUtils.getNonceStr());
			String timestamp = SignUtils.getTime() + "";
			long bundleId = 0;
			// If the bundle id from JniUtil is not a valid long, bundleId stays 0 and is still
			// sent.
			try {
				bundleId = Long.parseLong(JniUtil.getBundleId("bundleId"));
			} catch (Exception e) {

			}

			jsObj.put("bundleId", bundleId);

			// timestamp is sent as a string, while bundleId is sent as a number.
			jsObj.put("timestamp", timestamp);
			jsObj.put("clickLocation", clickLocation.name());
		} catch (Exception e) {
		}

		if (jsObj == null) {
			return;
		}
		String logStr = type.name() + "==" + action.name() + "==" + location.name();
		Log.i("+++++++++++++++++++++++", logStr);
		// RecordAd receives the same three names as the log line, after the JSON is built and
		// before the post.
		RecordAd.setUmEvent(type.name(), action.name(), location.name());
		HttpReqUtils.getInstance().PostReq(url, jsObj.toString(), new HttpReqUtils.HttpCallBack() {
			@Override
			public void onSuccess(String result) {
				//
			}

			@Override
			public void OnFailure(String error) {
				//
			}
		});
	}

	/*
	关键节点事件上报
	 */
	public void setEventsOther(final Action type, final Action action) {
		// A reqprotocol value of 1 suppresses both the RecordAd call and the post for this
		// overload.
		if (Configure.getInt(CmgameApplication.mContext, "reqprotocol") == 1) {
			return;
		}
		String url = baseurl + "/app/events/customEvents";
		String logStr = type.name() + "==" + action.name();
		XLog.e("========", logStr);
		RecordAd.setUmEvent(type.name(), action.name());
		JSONObject jsObj = null;
		try {
			jsObj = new JSONObject();
			jsObj.put("action", action.name());
			jsObj.put("type", type.name());
		} catch (Exception e) {
		}
		if (jsObj == null) {
			return;
		}
		HttpReqUtils.getInstance().PostReq(url, jsObj.toString(), new HttpReqUtils.HttpCallBack() {
			@Override
			public void onSuccess(String result) {
				//
			}

			@Override
			public void OnFailure(String error) {
				//
			}
		});
	}

	/*
	关键节点事件上报
	 */
	public void setEventsOther(String eventstr) {
		// The Umeng event is sent before the reqprotocol check, so it goes out even when the
		// backend post and RecordAd call are skipped.
		UMGameAgent.onEvent(CmgameApplication.mContext, eventstr);
		if (Configure.getInt(CmgameApplication.mContext, "reqprotocol") == 1) {
			return;
		}
		String url = baseurl + "/app/events/customEvents";

		RecordAd.setUmEvent("gameEvent", eventstr);
		JSONObject jsObj = null;
		try {
			jsObj = new JSONObject();
			jsObj.put("action", eventstr);
			jsObj.put("type", "gameEvent");
		} catch (Exception e) {
		}
		if (jsObj == null) {
			return;
		}
		HttpReqUtils.getInstance().PostReq(url, jsObj.toString(), new HttpReqUtils.HttpCallBack() {
			@Override
			public void onSuccess(String result) {
				//
			}

			@Override
			public void OnFailure(String error) {
				//
			}
		});
	}

	/*
	常用事件上报
	 */
	public void setCommonEvent(String eventstr) {
		// An "isopen" value of 0 disables all common events, including the click events sent from
		// setRecord.
		if (Configure.getAscribeto("isopen") == 0) {
			return;
		}
		String url = baseurl + "/app/events/commonEvent";
		// Identifiers are loaded from SpUtils only after the user has agreed to the protocol;
		// otherwise they keep whatever the static fields already hold, which may be null.
		if (SharedInfoService.getInstance(CmgameApplication.mContext).getIsAgreeProtocol()) {
			if (Utils.isEmpty(Oaid)) {
				Oaid = SpUtils.getStr(CmgameApplication.mContext, "OAID");
			}
			if (Utils.isEmpty(Gaid)) {
				Gaid = SpUtils.getStr(CmgameApplication.mContext, "GAID");
			}
			if (Utils.isEmpty(Androidid)) {
				Androidid = SpUtils.getStr(CmgameApplication.mContext, "Androidid");
			}
			if (Utils.isEmpty(IMEI)) {
				IMEI = SpUtils.getStr(CmgameApplication.mContext, "IMEI");
			}
		}

		RecordAd.setUmEvent("commonEvent", eventstr);
		JSONObject jsObj = null;
		try {
			jsObj = new JSONObject();
			jsObj.put("gameVersion", gameVersion);
			jsObj.put("eventCode", eventstr);
			// An identifier that is still null is left out of the JSON, because putting a null
			// value into an org.json object removes that key.
			jsObj.put("gaid", Gaid);
			jsObj.put("oaid", Oaid);
			jsObj.put("androidId", Androidid);
			jsObj.put("imei", IMEI);
		} catch (Exception e) {

		}

		if (jsObj == null) {
			return;
		}
		HttpReqUtils.getInstance().PostReq(url, jsObj.toString(), new HttpReqUtils.HttpCallBack() {
			@Override
			public void onSuccess(String result) {
				//
			}

			@Override
			public void OnFailure(String error) {
				//
			}
		});
	}

	/*
	游戏关卡记录
	 */
	public void setlevelRecord(String json) {
		// Level records are sent only when trackNum is exactly 100; any other value, including a
		// missing one, skips the post.
		if (Configure.getInt(CmgameApplication.mContext, "trackNum") != 100) {
			return;
		}
		String url = baseurl + "/app/events/levelRecord";
		HttpReqUtils.getInstance().PostReq(url, json, new HttpReqUtils.HttpCallBack() {
			@Override
			public void onSuccess(String result) {
				//
			}

			@Override
			public void OnFailure(String error) {
				//
			}
		});
	}


	public void setAuthenticationCheck(String idName, String idCard, HttpReqUtils.HttpCallBack httpCallBack) {

		String url = baseurl + "/app/antiAddiction/authenticationCheck";
		JSONObject jsObj = new JSONObject();
		try {
			jsObj.put("idNum", idCard);
			jsObj.put("realName", idName);
			// The same unique id is used by setAuthenticationQuery, which lets the server link the
			// query to this check.
			jsObj.put("uuid", HttpReqUtils.getUniqueID(CmgameApplication.mContext));
		} catch (Exception e) {
			//
		}
		HttpReqUtils.getInstance().PostReq(url, jsObj.toString(), httpCallBack);
	}

	public void setAuthenticationQuery(HttpReqUtils.HttpCallBack httpCallBack) {

		String url = baseurl + "/app/antiAddiction/authenticationQuery";
		Map<String, String> map = new HashMap<>();
		map.put("uuid", HttpReqUtils.getUniqueID(CmgameApplication.mContext));
		HttpReqUtils.getInstance().GetReq(url, map, httpCallBack);
	}

	// 订单状态查询
	public void setOrderQuery(String orderSn, String payType, HttpReqUtils.HttpCallBack httpCallBack) {

		String url = baseurl + "/ly/client/payment/orderQuery";
		Map<String, String> map = new HashMap<>();
		map.put("orderSn", orderSn);
		map.put("payType", payType);
		HttpReqUtils.getInstance().GetReq(url, map, httpCallBack);
	}

	// 请求商品id
	public void getGameGoodsID(String actionId, HttpReqUtils.HttpCallBack httpCallBack) {

		String url = baseurl + "/api/goods/getGameGoodsByAId";
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("actionId", actionId);

		HttpReqUtils.getInstance().GetReq(url, params, httpCallBack);
	}

	// 创建本地订单
	public void getGoodsSend(String actionId, HttpReqUtils.HttpCallBack httpCallBack) {

		String url = baseurl + "/app/payment/createLocalOrder";

		// byStr starts empty, so if building or encoding the JSON throws, the guard below stops
		// the request.
		String byStr = "";
		try {
			JSONObject js = new JSONObject();
			js.put("actionId", actionId);
			js.put("count", 1);
			js.put("payType", Configure.getChannel(CmgameApplication.mContext));
			js.put("userInfo", PaySave.userInfo());
			byStr = AES.encode(js.toString());
		} catch (Exception e) {

		}
		// When the body is empty or null, the method returns without sending and the caller's
		// callback is never invoked.
		if (byStr == null || byStr.equals(""))
			return;

		HttpReqUtils.getInstance().PostReq(url, byStr, httpCallBack);
	}



	// 查询订单信息
	public void getOrderInfo(String orderSn, HttpReqUtils.HttpCallBack httpCallBack) {

		String url = baseurl + "/app/payment/queryOrderInfo";
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("orderSn", orderSn);

		HttpReqUtils.getInstance().GetReq(url, params, httpCallBack);
	}

	// 绑定第三方订单
	public void setBindOrder(String orderSn, String threeId, HttpReqUtils.HttpCallBack httpCallBack) {

		String url = baseurl + "/app/payment/bindThreeOrder";
		String byStr = "";
		try {
			JSONObject js = new JSONObject();
			js.put("orderSn", orderSn);
			js.put("threeId", threeId);
			byStr = AES.encode(js.toString());
		} catch (Exception e) {

		}
		// As in getGoodsSend, an encoding failure drops the request without calling httpCallBack.
		if (byStr == null || byStr.equals(""))
			return;

		HttpReqUtils.getInstance().PostReq(url, byStr, httpCallBack);
	}

	// 更新状态
	public void setUpAppOrder(String orderSn, int status, HttpReqUtils.HttpCallBack httpCallBack) {

		String url = baseurl + "/app/payment/upAppOrderStatus";

		String byStr = "";
		try {
			JSONObject js = new JSONObject();
			js.put("orderSn", orderSn);
			// status is sent as a JSON number and AES-encoded with orderSn; on failure, no request
			// is made and the callback is never called.
			js.put("status", status);

			byStr = AES.encode(js.toString());
		} catch (Exception e) {

		}
		if (byStr == null || byStr.equals(""))
			return;

		HttpReqUtils.getInstance().PostReq(url, byStr, httpCallBack);
	}

}
