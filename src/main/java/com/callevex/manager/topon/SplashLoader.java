/*
 * Runs the launch screen: it adds a full-screen container, gets protocol consent and runtime
 * permissions, initializes the ad and crash SDKs on a normal start, then shows a splash ad before
 * leaving. Control passes onCreate → initProtocol → handleRuntimePermission → load. Dismiss, load
 * timeout, no fill, the native fallback's nextStep and a 6.5 s timer each end in
 * jumpToMainActivity. onPause and onResume drive needJump, which decides whether a jump runs now
 * or waits for the next resume, while hasHandleJump keeps GameMain from being started twice. A
 * re-entry (type 1) only finishes, without starting GameMain.
 */
package com.callevex.manager.topon;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashExListener;
import com.game.main.CmgameApplication;
import com.game.main.GameMain;
import com.callevex.manager.RecordAd;
import com.callevex.manager.TopOnSdk;
import com.callevex.protocol.MyProtocolDialog;
import com.callevex.protocol.SharedInfoService;
import com.callevex.sdk.Configure;
import com.tencent.bugly.crashreport.CrashReport;
import com.xy.httpreq.Action;
import com.xy.httpreq.AdReqUtils;
import com.xy.httpreq.AdType;
import com.xy.utils.DeviceHepler;
import com.xy.utils.PermissionPresenter;
import com.xy.utils.SpUtils;

import java.util.Calendar;

public class SplashLoader extends Activity {
    private int type = 0;//0正常入口；1为重新进入(onRestart)

    private LinearLayout container;
    private ATSplashAd splashAd;
    /**
     * inForeBackground is true between onResume and onPause; needShowSplashAd marks an ad that
     * loaded while not in the foreground, so that onResume shows it.
     */
    boolean inForeBackground, needShowSplashAd;

    /**
     * False until the first onResume and after each onPause; while false, a jump request only sets
     * it true and the jump is carried out by the next onResume.
     */
    boolean needJump;//onpause和onresume都会调用此方法，因此这里设置此变量用以优化防止调用两次下面的jump方法
    /**
     * Read once, when the activity is constructed; an empty id makes load skip the ad and jump at
     * once.
     */
    private String splashId = Configure.getIdModel(TopOnSdk.TAG).getSpsid();

    /**
     * Tag sent with each ad record: onRestart for type 1, first otherwise.
     */
    private AdType location = AdType.unknown;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } catch (Exception e) {
        }
        super.onCreate(savedInstanceState);
        container = new LinearLayout(this);
        // load later reads and resizes these layout params, so the container must be attached
        // before load runs.
        addContentView(container, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Any value other than 1, including a missing extra, is treated as a normal start.
        type = getIntent().getIntExtra("type", 0);
        if (type == 1) {
            location = AdType.onRestart;
        } else {
            location = AdType.first;
        }

        AdReqUtils.getInstance().setEventsOther(Action.activity, Action.splash);

        initProtocol();

    }


    private void initProtocol() {
        SharedInfoService manager = SharedInfoService.getInstance(this);
        // When the configured isprotocol value is 1 the dialog is skipped and consent is stored as
        // given; otherwise the dialog appears until the user has agreed once.
        boolean isprotocol = Configure.getInt(this, "isprotocol") == 1;
        if (!isprotocol) {
            if (!manager.getIsAgreeProtocol()) {

                MyProtocolDialog dialog = new MyProtocolDialog(SplashLoader.this, false, new MyProtocolDialog.dialogClick() {

                    @Override
                    public void sure() {
                        handleRuntimePermission();
                    }

                    @Override
                    public void oncancel() {
                        // Declining closes the splash without loading ads or starting the game.
                        finish();
                    }
                });
                dialog.show();
            } else {
                handleRuntimePermission();
            }
        } else {
            manager.setIsAgreeProtocl(true);
            handleRuntimePermission();
        }
    }

    private void handleRuntimePermission() {
        // 48小时内只申请一次权限
        long time = (long) SpUtils.getKey(CmgameApplication.mContext, "permisstime", 0l);
        // Permissions are asked at most once per 48 hours (48 * 60 * 60 * 1000 = 172,800,000 ms);
        // a stored 0 means never asked, so a request follows, while a request made 10 hours ago
        // goes straight to load.
        if (time > 0 && (Calendar.getInstance().getTime().getTime() - time) < 48 * 60 * 60 * 1000) {
            load();
            return;
        }
        // The time is saved before asking, so the 48-hour window runs even when the user denies.
        SpUtils.put(CmgameApplication.mContext, "permisstime", Calendar.getInstance().getTime().getTime());
        PermissionPresenter.getInstance().init(new PermissionPresenter.PermissionView() {

            @Override
            public void onAuthSuccess() {

                load();


            }

            @Override
            public void onAuthFailure(String[] deniedPermissions) {

                // Denied permissions do not block the flow; load runs either way.
                load();
            }
        }).addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .addPermission(Manifest.permission.READ_EXTERNAL_STORAGE).addPermission(Manifest.permission.READ_PHONE_STATE).addPermission(Manifest.permission.ACCESS_WIFI_STATE).addPermission(Manifest.permission.ACCESS_COARSE_LOCATION).addPermission(Manifest.permission.ACCESS_FINE_LOCATION).requestPermissions(SplashLoader.this);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionPresenter.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    public void load() {
        // SDK and crash reporting setup runs only on a normal start; any exception in it is
        // swallowed so the splash flow still continues.
        if (type == 0) {
            try {
                String UMChannel = (String) Configure.getMetaByKeyO(this, "UMENG_CHANNEL");
                String appkey = (String) Configure.getMetaByKeyO(this, "TapOn_AppKey");
                ATSDK.setNetworkLogDebug(false);
                ATSDK.integrationChecking(getApplicationContext());
                ATSDK.init(this, Configure.getIdModel(TopOnSdk.TAG).getAppid(), appkey);
                ATSDK.setChannel(UMChannel);
                CrashReport.initCrashReport(getApplicationContext());
                DeviceHepler.getInstance().getDevice(this);
            } catch (Exception e) {
            }
        }

        // With the splash switched off in configuration, leave at once without an ad.
        if (!Configure.isOpenIndex(this)) {
            jumpToMainActivity();
            return;
        }


        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        int mOrientation = getResources().getConfiguration().orientation;

        // The current orientation is locked to its sensor variant; only landscape also sets an
        // explicit height, and an undefined orientation falls back to portrait.
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            layoutParams.width = getResources().getDisplayMetrics().widthPixels;
            layoutParams.height = getResources().getDisplayMetrics().heightPixels;


        } else if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            layoutParams.width = getResources().getDisplayMetrics().widthPixels;

        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            layoutParams.width = getResources().getDisplayMetrics().widthPixels;

        }

        if (TextUtils.isEmpty(splashId)) {
            jumpToMainActivity();
            return;
        }
        splashAd = new ATSplashAd(this, splashId, new ATSplashExListener() {
            @Override
            public void onAdLoaded(boolean b) {
                // An ad that arrives while paused is held back and shown by onResume.
                if (!inForeBackground){
                    needShowSplashAd = true;
                    return;
                }


                if (!splashAd.isAdReady()){
                    jumpToMainActivity();
                    return;
                }

                splashAd.show(SplashLoader.this, container);

                RecordAd.record(SplashLoader.this, RecordAd.Type.Splash, RecordAd.Action.ready);
            }

            @Override
            public void onAdLoadTimeout() {
                jumpToMainActivity();
            }

            @Override
            public void onNoAdError(AdError adError) {
                Log.e("=====开屏错误", "onAdFailed" + adError.toString());
                RecordAd.record(SplashLoader.this, RecordAd.Type.Splash, RecordAd.Action.fail);
                // Without a native id the splash ends here; with one, the native loader takes over
                // and the jump happens when it reports nextStep.
                String nativeId = Configure.getIdModel(TopOnSdk.TAG).getNativeid();
                if (nativeId != null && !nativeId.equals("")) {
                    SplashNativeLoader.getInstance().load(SplashLoader.this, new SplashNativeLoader.onSplashListener() {
                        @Override
                        public void nextStep() {
                            jumpToMainActivity();
                        }
                    });

                } else {
                    jumpToMainActivity();
                }
            }

            @Override
            public void onAdShow(ATAdInfo atAdInfo) {
                RecordAd.record(SplashLoader.this, RecordAd.Type.Splash, RecordAd.Action.show);
                AdReqUtils.getInstance().setRecord(AdType.splash, AdType.show, location, null,splashId);
            }

            @Override
            public void onAdClick(ATAdInfo atAdInfo) {
                RecordAd.record(SplashLoader.this, RecordAd.Type.Splash, RecordAd.Action.click);
                AdReqUtils.getInstance().setRecord(AdType.splash, AdType.onclick, location, null,splashId);
            }

            @Override
            public void onAdDismiss(ATAdInfo atAdInfo, ATSplashAdExtraInfo atSplashAdExtraInfo) {
                jumpToMainActivity();
            }

            @Override
            public void onDeeplinkCallback(ATAdInfo atAdInfo, boolean b) {

            }

            @Override
            public void onDownloadConfirm(Context context, ATAdInfo atAdInfo, ATNetworkConfirmInfo atNetworkConfirmInfo) {

            }
        }, 5000, "");
        // A ready ad is shown after a 10 ms post without a new request; otherwise the request is
        // recorded and loading starts.
        if (splashAd.isAdReady()) {
            new Handler().postDelayed(new Runnable(){
                public void run() {
                    splashAd.show(SplashLoader.this, container);
                }
            }, 10);

        } else {
            //load ad
            RecordAd.record(this, RecordAd.Type.Splash, RecordAd.Action.req);
            AdReqUtils.getInstance().setRecord(AdType.splash, AdType.request,location, null, splashId);
            splashAd.loadAd();
        }
        // Fallback 1500 ms past the 5000 ms load timeout: jumpToMainActivity is called whatever
        // state the ad or native fallback is in.
        new Handler().postDelayed(new Runnable(){
            public void run() {

                jumpToMainActivity();

            }
        }, 6500);
    }

    /**
     * Called from many callbacks, possibly more than once. While needJump is false the call only
     * arms it and onResume makes the real jump. Otherwise GameMain starts once at most, only for
     * type 0, and finish runs on every call.
     */
    public void jumpToMainActivity() {
        if (!needJump) {
            needJump = true;
            return;
        }

        if (!hasHandleJump) {
            hasHandleJump = true;
            if (type == 0) {
                startActivity(new Intent(this, GameMain.class));//正常跳转到主页面
            }
        }
        finish();
    }

    boolean hasHandleJump = false;

    @Override
    protected void onResume() {
        super.onResume();
        inForeBackground = true;
        if (needJump) {
            jumpToMainActivity();
        }
        // From here jump requests run immediately until the next onPause.
        needJump = true;
        if (needShowSplashAd) {
            needShowSplashAd = false;
            // Readiness is checked again before showing the ad that loaded while paused.
            if (splashAd.isAdReady()) {
                splashAd.show(this, container);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        inForeBackground = false;
        needJump = false;
    }

    @Override
    public void finish(){
        try {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } catch (Exception e) {
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // splashAd stays null when load returned before creating it or was never reached.
        if( splashAd != null){
            splashAd.onDestory();
        }
        super.onDestroy();
    }
}
