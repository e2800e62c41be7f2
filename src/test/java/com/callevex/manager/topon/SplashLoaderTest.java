/*
 * Drives the launch activity SplashLoader through its start: the agreement dialog, the permission
 * request, SDK setup, the splash ad, and the hand-off to GameMain. The helpers accept the dialog
 * and answer the permission screen as a user would. Time moves only through idle on the main
 * looper, so the 6.5 s limit and the native splash countdown are checked step by step. State
 * stored in SpUtils and SharedInfoService decides whether a later launch shows the dialog or asks
 * for permissions again. A type 1 intent coming from GameMain shows only the splash.
 */
package com.callevex.manager.topon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anythink.core.api.ATSDK;
import com.callevex.protocol.SharedInfoService;
import com.callevex.sdk.TestConfig;
import com.game.main.AppTest;
import com.game.main.GameMain;
import com.xy.utils.SpUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class SplashLoaderTest extends AppTest {
    /**
     * Type 0 is the plain launcher start. The positive button accepts the agreement, and every
     * requested permission is granted.
     */
    private SplashLoader agreedAndGranted(int type) {
        SplashLoader splash = launch(type);
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        answerPermissions(splash, true);
        return splash;
    }

    private static void assertStartedGameMain(SplashLoader splash) {
        // Consumes the next started activity, so each call checks exactly one start. That start
        // must be GameMain, and the splash must be finishing.
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(GameMain.class.getName(), started.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstStartReportsItsStepsAndSetsUpTheSdk() throws Exception {
        // Sets the device id that the test later expects to find stored under Androidid.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-1");
        agreedAndGranted(0);
        // The first customEvents request reports the activity/splash step.
        JSONObject keyNode = next("/app/events/customEvents").json();
        assertEquals("activity", keyNode.getString("type"));
        assertEquals("splash", keyNode.getString("action"));
        // SDK init and channel are checked through the log lines under tag ATSDK.
        assertTrue(ShadowLog.getLogsForTag("ATSDK").toString().contains("init a0000000000001 appkey-game-main"));
        assertTrue(ShadowLog.getLogsForTag("ATSDK").toString().contains("channel taptap"));
        assertEquals("android-1", SpUtils.getStr(app, "Androidid"));
        assertTrue(!ShadowLog.getLogsForTag("CrashReport").isEmpty());
        // The splash ad request record must come before its show record, with location first.
        JSONObject request = next("/app/events/adRecord").json();
        assertEquals("splash request first b0000000000004", request.getString("type") + " " + request.getString("action")
                + " " + request.getString("location") + " " + request.getString("advertId"));
        // After 100 ms the ad has shown, and a second adRecord reports action show.
        idle(100);
        assertTrue(events().contains("Splash_show"));
        assertEquals("show", next("/app/events/adRecord").json().getString("action"));
    }

    @Test
    public void declineFinishesWithoutGameMain() {
        SplashLoader splash = launch(0);
        // Declining finishes the activity at once, before any permission request.
        clickDialog(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getLastRequestedPermission());
        // Waiting past the 6.5 s limit shows that no start of GameMain is pending and that the
        // agreement was never stored.
        idle(7000);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(!SharedInfoService.getInstance(app).getIsAgreeProtocol());
    }

    @Test
    public void permissionsAreAskedAgainOnlyAfter48Hours() {
        SplashLoader first = launch(0);
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        // Denied permissions still lead to GameMain within 7 s.
        answerPermissions(first, false);
        idle(7000);
        assertStartedGameMain(first);

        SplashLoader second = launch(0);
        // Shown dialogs are counted over the whole test, so 1 means the second launch showed none:
        // the agreement is remembered.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // Within 48 hours of the last request, the permissions are not asked again.
        assertNull(shadowOf(second).getLastRequestedPermission());
        idle(7000);
        assertStartedGameMain(second);

        // 49 h is 176,400,000 ms, past the 172,800,000 ms of 48 h, so the third launch asks for
        // all six permissions again.
        SpUtils.put(app, "permisstime", System.currentTimeMillis() - 49 * 3600 * 1000L);
        SplashLoader third = launch(0);
        assertEquals(6, shadowOf(third).getLastRequestedPermission().requestedPermissions.length);
        answerPermissions(third, true);

        // Even past 48 h, the fourth launch asks for nothing, because every permission is now
        // granted.
        SpUtils.put(app, "permisstime", System.currentTimeMillis() - 49 * 3600 * 1000L);
        SplashLoader fourth = launch(0);
        assertNull(shadowOf(fourth).getLastRequestedPermission());
        idle(7000);
        assertStartedGameMain(fourth);
    }

    @Test
    public void isprotocolStoresTheAgreementWithoutADialog() throws Exception {
        // With isprotocol set to 1, the agreement is stored without a dialog and the request for
        // six permissions follows at once.
        TestConfig.set("isprotocol", 1);
        SplashLoader splash = launch(0);
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(SharedInfoService.getInstance(app).getIsAgreeProtocol());
        assertEquals(6, shadowOf(splash).getLastRequestedPermission().requestedPermissions.length);
    }

    @Test
    public void withOpenindexOffTheLaunchGoesStraightToGameMain() throws Exception {
        // With openindex 0 the splash ad is skipped: GameMain starts right after the grant, and no
        // Splash_req event is sent.
        TestConfig.set("openindex", 0);
        SplashLoader splash = agreedAndGranted(0);
        assertStartedGameMain(splash);
        assertTrue(!events().contains("Splash_req"));
    }

    @Test
    public void noFillHandsOverToTheNativeSplashWhoseEndStartsGameMainOnce() throws Exception {
        // With an empty taptap app id the splash fails. The SDK is then re-initialised with an id
        // before the looper runs, and the native splash is expected to take over.
        TestConfig.set("taptap.appid", "");
        SplashLoader splash = agreedAndGranted(0);
        ATSDK.init(app, "a0000000000001", "");
        idle(1100);
        assertTrue(events().contains("Splash_fail"));
        TextView close = splash.findViewById(app.getResources().getIdentifier("native_ad_close", "id", app.getPackageName()));
        // The skip label shows 4 s left. GameMain starts only after those 4000 ms, and it is not
        // started a second time 3 s later.
        assertEquals("跳过4s", close.getText().toString());
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(4000);
        assertStartedGameMain(splash);
        idle(3000);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void noFillWithoutANativeIdGoesStraightToGameMain() throws Exception {
        TestConfig.set("taptap.appid", "");
        TestConfig.set("taptap.nativeid", "");
        SplashLoader splash = agreedAndGranted(0);
        // Without a native id, the failure leads to GameMain within 10 ms, and no native splash
        // request is made.
        idle(10);
        assertStartedGameMain(splash);
        assertTrue(!events().contains("NativeSplash_req"));
    }

    @Test
    public void after6500msTheLaunchGoesOnWhateverTheAdDoes() {
        SplashLoader splash = agreedAndGranted(0);
        idle(100);
        ViewGroup container = (ViewGroup) content(splash).getChildAt(0);
        assertEquals(1, container.getChildCount());
        // Removing the ad's views means nothing the ad does can end the splash. The launch must
        // still go on by itself between 6400 and 6600 ms after the grant.
        container.removeAllViews();
        idle(6300);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(200);
        assertStartedGameMain(splash);
    }

    @Test
    public void returningToTheForegroundShowsTheSplashWithoutSetupOrGameMain() throws Exception {
        // Agreement stored and permissions asked just now, so this start behaves as a return
        // rather than a first start.
        SharedInfoService.getInstance(app).setIsAgreeProtocl(true);
        SpUtils.put(app, "permisstime", System.currentTimeMillis());
        ActivityController<GameMain> game = Robolectric.buildActivity(GameMain.class).setup();
        // Going to the background and back is expected to make GameMain start SplashLoader with
        // type 1.
        game.pause().stop().restart();
        Intent intent = shadowOf(game.get()).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("type", 0));
        // Clearing the log here means the ATSDK check below sees only the splash's own setup,
        // which is expected to be none.
        ShadowLog.clear();

        SplashLoader splash = Robolectric.buildActivity(SplashLoader.class, intent).setup().get();
        assertTrue(events().contains("splash_request_onRestart"));
        assertTrue(ShadowLog.getLogsForTag("ATSDK").isEmpty());
        // About 5 s later the splash finishes without starting another GameMain.
        idle(5100);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
