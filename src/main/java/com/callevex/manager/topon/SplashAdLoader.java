/*
 * Shows a full-screen splash ad from the AnyThink SDK and tells the caller through
 * OnShowAdCompleteListener when the splash phase is over. The first load() creates one ATSplashAd
 * whose callbacks live for the life of the singleton; later calls reuse it, showing at once if an
 * ad is ready. The issplash flag marks whether the current request is meant for display. load()
 * sets it, and it is cleared once the ad is shown or the request fails, so the preload started in
 * onAdShow does not show itself. The phase ends through destroy() and the listener on dismissal,
 * on a load timeout, after the native fallback following a no-fill, or when a 5000 ms cap posted
 * at show time runs out.
 */
package com.callevex.manager.topon;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashExListener;
import com.callevex.manager.RecordAd;
import com.callevex.manager.TopOnSdk;
import com.callevex.sdk.Configure;
import com.xy.httpreq.AdReqUtils;
import com.xy.httpreq.AdType;

public class SplashAdLoader {
    /**
     * An empty id makes load() call the listener at once.
     */
    private String splashId = Configure.getIdModel(TopOnSdk.TAG).getSpsid();
    private ATSplashAd splashAd;
    private FrameLayout frameLayout;
    /**
     * True while a request should be shown when it loads; false for the preload made after a show.
     */
    private boolean issplash = false;
    private Activity activity;
    /**
     * Created with the instance, so it posts to the looper of the thread that first calls
     * getInstance().
     */
    Handler handler = new Handler();
    private static SplashAdLoader splashAdLoader = null;

    public static SplashAdLoader getInstance() {
        if (splashAdLoader == null) {
            splashAdLoader = new SplashAdLoader();
        }
        return splashAdLoader;
    }

    /**
     * Upper bound on how long a shown splash stays. Five seconds after show(), it removes the
     * container and completes even if the SDK never reports a dismissal.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            destroy();
            if (listener != null) listener.onShowAdComplete();
        }
    };

    public void load(final Activity activity, OnShowAdCompleteListener onShowAdCompleteListener) {
        // The listener is replaced on each call, so only the latest caller is told of completion.
        listener = onShowAdCompleteListener;
        this.activity = activity;
        if (TextUtils.isEmpty(splashId)) {
            if (listener != null) listener.onShowAdComplete();
            return;
        }
        if (splashAd != null) {
            // A preloaded ad is shown at once; otherwise a new load is started, and onAdLoaded
            // shows it.
            if (splashAd.isAdReady()) {
                show(activity);
            } else {
                issplash = true;
                splashAd.loadAd();
            }
        } else {
            // The first call sends the request, and issplash has onAdLoaded show the ad. The
            // callbacks use the activity of the latest load(). The fetch timeout is 5000 ms.
            issplash = true;
            splashAd = new ATSplashAd(activity, splashId, new ATSplashExListener() {


                @Override
                public void onDeeplinkCallback(ATAdInfo atAdInfo, boolean isSuccess) {
                }

                @Override
                public void onDownloadConfirm(Context context, ATAdInfo adInfo, ATNetworkConfirmInfo atNetworkConfirmInfo) {
                }

                @Override
                public void onAdLoaded(boolean isTimeout) {
                    //Ad is ready

                    RecordAd.record(SplashAdLoader.this.activity, RecordAd.Type.Splash, RecordAd.Action.ready);
                    if (issplash) {
                        show(SplashAdLoader.this.activity);
                        issplash = false;
                    }
                }

                @Override
                public void onAdLoadTimeout() {
                    // Only a load that is to be shown ends the splash; a preload's end is ignored.
                    if (!issplash) return;
                    issplash = false;
                    destroy();
                    if (listener != null) listener.onShowAdComplete();
                }

                @Override
                public void onNoAdError(AdError adError) {

                    Log.e("=====开屏错误", "onAdFailed" + adError.toString());
                    RecordAd.record(SplashAdLoader.this.activity, RecordAd.Type.Splash, RecordAd.Action.fail);
                    // Failure of a preload is only logged and recorded. During the splash phase a
                    // native splash is tried instead, and its nextStep ends the phase.
                    if (!issplash) return;
                    issplash = false;
                    SplashNativeLoader.getInstance().load(SplashAdLoader.this.activity, new SplashNativeLoader.onSplashListener() {
                        @Override
                        public void nextStep() {
                            destroy();
                            if (listener != null) listener.onShowAdComplete();
                        }
                    });
                }

                @Override
                public void onAdShow(ATAdInfo atAdInfo) {
                    RecordAd.record(SplashAdLoader.this.activity, RecordAd.Type.Splash, RecordAd.Action.show);
                    AdReqUtils.getInstance().setRecord(AdType.splash, AdType.show, AdType.unknown, null,splashId);
                    splashAd.loadAd();
                    //after onAdShow call back , load next SplashAd
                }

                @Override
                public void onAdClick(ATAdInfo entity) {
                    RecordAd.record(SplashAdLoader.this.activity, RecordAd.Type.Splash, RecordAd.Action.click);
                    AdReqUtils.getInstance().setRecord(AdType.splash, AdType.onclick, AdType.unknown, null,splashId);

                }

                @Override
                public void onAdDismiss(ATAdInfo entity, ATSplashAdExtraInfo splashAdExtraInfo) {
                    // destroy() also cancels the five-second cap, so that runnable does not call
                    // the listener as well.
                    destroy();
                    if (listener != null) listener.onShowAdComplete();
                }
            }, 5000, "");
            RecordAd.record(activity, RecordAd.Type.Splash, RecordAd.Action.req);
            AdReqUtils.getInstance().setRecord(AdType.splash, AdType.request, AdType.unknown, null,splashId);
            splashAd.loadAd();
        }
    }

    private OnShowAdCompleteListener listener;

    public interface OnShowAdCompleteListener {
        void onShowAdComplete();
    }


    /**
     * A new container is made on each show and placed over the current content; destroy() removes
     * it.
     */
    private void show(Activity activity) {
        frameLayout = new FrameLayout(activity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        activity.addContentView(frameLayout, layoutParams);
        splashAd.show(activity, frameLayout);
        // Caps the visible time; destroy() cancels this when the ad ends first.
        handler.postDelayed(runnable, 5000);
    }

    private void destroy() {
        // Cancelling the pending cap first keeps it from firing after the splash has ended another
        // way. The ATSplashAd itself is kept for reuse.
        handler.removeCallbacks(runnable);
        if (frameLayout != null) {
            frameLayout.removeAllViews();
            if (frameLayout.getParent() != null)
                ((ViewGroup) frameLayout.getParent()).removeView(frameLayout);
            frameLayout = null;
        }
    }

}
