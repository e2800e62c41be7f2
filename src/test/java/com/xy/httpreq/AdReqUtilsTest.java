package com.xy.httpreq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callevex.protocol.SharedInfoService;
import com.callevex.sdk.TestConfig;
import com.game.main.AppTest;
import com.xy.utils.AES;
import com.xy.utils.SpUtils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class AdReqUtilsTest extends AppTest {
    private static AdReqUtils req() {
        return AdReqUtils.getInstance();
    }

    /** What reached the back end before a marker request that goes out after the call. */
    private static List<Request> before() throws Exception {
        req().setExtendRecord("marker");
        List<Request> seen = until("/app/events/extendRecord");
        return seen.subList(0, seen.size() - 1);
    }

    @Test
    public void setRecordPostsTheAdRecord() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        req().setRecord(AdType.banner, AdType.show, AdType.first, AdType.button, "b1");
        Request request = next("/app/events/adRecord");
        assertEquals("POST", request.method());
        JSONObject record = request.json();
        assertEquals("show first banner b1 button", record.getString("action") + " " + record.getString("location")
                + " " + record.getString("type") + " " + record.getString("advertId") + " " + record.getString("clickLocation"));
        assertEquals(10001L, ((Number) record.get("bundleId")).longValue());
        assertTrue(Math.abs(Long.parseLong(record.getString("timestamp")) - now) < 5);
        assertEquals(32, record.getString("nonceStr").length());
        assertTrue(events().contains("banner_show_first"));
    }

    @Test
    public void adTrackLogOffSendsNoRecordButStillCountsClicks() throws Exception {
        TestConfig.set("ad_track_log", false);
        req().setRecord(AdType.banner, AdType.onclick, AdType.unknown, null, "b1");
        List<Request> sent = before();
        assertEquals(1, sent.size());
        assertEquals("/app/events/commonEvent", sent.get(0).path());
        assertEquals(1, SpUtils.getInt(app, "clickcount_AD"));
    }

    @Test
    public void onlyTheFirstCkcountClicksSendACommonEventFiveWhenItIsZero() throws Exception {
        TestConfig.set("ascribeto.ckcount", 2);
        for (int i = 0; i < 3; i++) req().setRecord(AdType.spot, AdType.onclick, AdType.unknown, null, "s1");
        StringBuilder codes = new StringBuilder();
        TestConfig.set("ascribeto.ckcount", 0);
        for (int i = 0; i < 3; i++) req().setRecord(AdType.spot, AdType.onclick, AdType.unknown, null, "s1");
        for (Request request : before()) {
            if (request.path().equals("/app/events/commonEvent")) codes.append(request.json().getString("eventCode")).append(' ');
        }
        assertEquals("80001 80002 80004 80005 ", codes.toString());
    }

    @Test
    public void keyNodeEventsArePostedUnlessReqprotocolIsOne() throws Exception {
        req().setEventsOther(Action.activity, Action.splash);
        req().setEventsOther("level_1");
        List<Request> sent = before();
        assertEquals("{\"action\":\"splash\",\"type\":\"activity\"}", sent.get(0).body());
        assertEquals("{\"action\":\"level_1\",\"type\":\"gameEvent\"}", sent.get(1).body());

        TestConfig.set("reqprotocol", 1);
        ShadowLog.clear();
        req().setEventsOther(Action.activity, Action.splash);
        req().setEventsOther("level_2");
        assertEquals(0, before().size());
        assertTrue(events().contains("level_2"));
        assertTrue(!events().contains("activity_splash"));
    }

    @Test
    public void commonEventCarriesTheVersionAndTheStoredIdsOnceAgreedUnlessIsopenIsZero() throws Exception {
        SpUtils.put(app, "Androidid", "android-1");
        req().setCommonEvent("1001");
        JSONObject event = next("/app/events/commonEvent").json();
        assertEquals("1 1001", event.getString("gameVersion") + " " + event.getString("eventCode"));
        assertTrue(!event.has("androidId"));

        SharedInfoService.getInstance(app).setIsAgreeProtocl(true);
        req().setCommonEvent("1002");
        assertEquals("android-1", next("/app/events/commonEvent").json().getString("androidId"));

        TestConfig.set("ascribeto.isopen", 0);
        req().setCommonEvent("1003");
        assertEquals(0, before().size());
    }

    @Test
    public void levelRecordIsSentOnlyWhenTrackNumIs100() throws Exception {
        req().setlevelRecord("{\"level\":3}");
        assertEquals("{\"level\":3}", next("/app/events/levelRecord").body());
        TestConfig.set("trackNum", 99);
        req().setlevelRecord("{\"level\":4}");
        assertEquals(0, before().size());
    }

    @Test
    public void feedbackDownloadLinkAndAntiAddictionReachTheBackEndAndAnswer() throws Exception {
        assertEquals("ok {\"path\":\"/app/feedback/opinion\"}", answer(callBack -> req().setFeedback("{\"text\":\"hi\"}", callBack)));
        assertEquals("{\"text\":\"hi\"}", next("/app/feedback/opinion").body());
        Map<String, String> map = new LinkedHashMap<>();
        map.put("channel", "tap tap");
        map.put("id", "7&8");
        assertTrue(answer(callBack -> req().getDownloadLink(map, callBack)).startsWith("ok"));
        Request download = next("/app/downloadLink");
        assertEquals("GET channel=tap+tap&id=7%268", download.method() + " " + download.query());

        String uuid = HttpReqUtils.getUniqueID(app);
        req().setAuthenticationCheck("张三", "110101199003070011", null);
        JSONObject check = next("/app/antiAddiction/authenticationCheck").json();
        assertEquals("110101199003070011 张三 " + uuid, check.getString("idNum") + " " + check.getString("realName") + " " + check.getString("uuid"));
        req().setAuthenticationQuery(null);
        assertEquals("uuid=" + uuid, next("/app/antiAddiction/authenticationQuery").query());
    }

    @Test
    public void paymentCallsSendTheirParametersAndAesEncodedOrders() throws Exception {
        req().setOrderQuery("o1", "taptap", null);
        Request query = next("/ly/client/payment/orderQuery");
        assertTrue(query.query().contains("orderSn=o1") && query.query().contains("payType=taptap"));
        req().getGameGoodsID("g1", null);
        assertEquals("actionId=g1", next("/api/goods/getGameGoodsByAId").query());
        req().getOrderInfo("o1", null);
        assertEquals("orderSn=o1", next("/app/payment/queryOrderInfo").query());

        req().getGoodsSend("g1", null);
        String order = new JSONObject().put("actionId", "g1").put("count", 1).put("payType", "taptap")
                .put("userInfo", HttpReqUtils.getUniqueID(app)).toString();
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("cmgame0123456789".getBytes(), "AES"));
        String body = next("/app/payment/createLocalOrder").body();
        assertEquals(order, new String(cipher.doFinal(Base64.getDecoder().decode(body)), StandardCharsets.UTF_8));
        req().setBindOrder("o1", "t1", null);
        assertEquals(AES.encode("{\"orderSn\":\"o1\",\"threeId\":\"t1\"}"), next("/app/payment/bindThreeOrder").body());
        req().setUpAppOrder("o1", 2, null);
        assertEquals(AES.encode("{\"orderSn\":\"o1\",\"status\":2}"), next("/app/payment/upAppOrderStatus").body());
    }

    @Test
    public void anErrorStatusOrADownServerAnswersOnFailure() throws Exception {
        status = 500;
        assertTrue(answer(callBack -> req().getOrderInfo("o1", callBack)).startsWith("fail HTTP 500"));
        TestConfig.set("rooturl", "http://127.0.0.1:1");
        new AdReqUtils();
        assertTrue(answer(callBack -> req().getOrderInfo("o1", callBack)).startsWith("fail java.net.ConnectException"));
    }

    @Test
    public void getByteStrIsAnXorWith56AndItsOwnInverse() {
        assertEquals("YZ[", AdReqUtils.getByteStr("abc"));
        assertEquals("rooturl", AdReqUtils.getByteStr(AdReqUtils.getByteStr("rooturl")));
    }
}
