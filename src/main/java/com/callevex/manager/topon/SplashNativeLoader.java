/*
 * Shows a native ad as a full-screen splash over the host activity, used when the regular splash
 * ad has no fill. load requests an ad through a fresh ATNative whose load callback calls
 * showNativeAd; that method overlays a full-screen layout, wires click and close listeners and,
 * for self-rendered ads, fills an inflated layout in bindSelfRenderView, which also starts a
 * 5-second skip countdown. Load failure, a missing ad, a click, the close button, the countdown
 * reaching zero and an express ad each end by calling onSplashListener.nextStep; click, close and
 * countdown first call destory to tear down views, ad and countdown. One shared instance keeps
 * this state, and each load replaces its activity and listener.
 */
package com.callevex.manager.topon;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeImageView;
import com.anythink.nativead.api.ATNativeMaterial;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.ATNativePrepareExInfo;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.api.NativeAd;
import com.callevex.manager.RecordAd;
import com.callevex.manager.TopOnSdk;
import com.callevex.sdk.Configure;
import com.callevex.util.Utils;
import com.xy.httpreq.AdReqUtils;
import com.xy.httpreq.AdType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashNativeLoader {
    /**
     * 自渲染时广告容器的宽度
     */
    private int adViewWidth;
    /**
     * 自渲染时广告容器的高度
     */
    private int adViewHeight;
    /**
     * Rebuilt by each load after destory; showNativeAd treats null as the end of the splash.
     */
    private ATNative atNatives;
    private Activity activity;
    private ATNativeAdView anyThinkNativeAdView;
    /**
     * The ad currently bound to the view; the previous one is destroyed before a new one replaces
     * it.
     */
    private NativeAd mNativeAd;
    /**
     * Read once, when the shared instance is first created.
     */
    private String placementId = Configure.getIdModel(TopOnSdk.TAG).getNativeid();

    /**
     * Full-screen overlay on the activity's content; built lazily by showNativeAd and removed by
     * destory.
     */
    private LinearLayout layout;
    /**
     * Skip label whose text the countdown rewrites each second.
     */
    private TextView closeView;

    private static SplashNativeLoader nativeLoader;

    /**
     * synchronized so concurrent first calls still produce one instance.
     */
    public static synchronized SplashNativeLoader getInstance() {
        if (nativeLoader == null) {
            nativeLoader = new SplashNativeLoader();
        }
        return nativeLoader;
    }

    /**
     * True from a successful ad load until destory or the next load clears it.
     */
    private boolean isshow = false;

    /**
     * The activity and listener are stored first so that every path, including the early nextStep
     * calls, serves the current caller.
     */
    public void load(final Activity activity, onSplashListener onSplashListener) {
        this.activity = activity;
        this.onSplashListener = onSplashListener;
        // An ad that already loaded is shown again without a new request; clearing the flag makes
        // the following call request anew.
        if (isshow) {

            showNativeAd();

            isshow = false;


            return;
        }

        // Ends any earlier session; since destory nulls atNatives, the check below always builds a
        // new ATNative.
        destory();

        // With an empty id the native splash is over at once.
        if (TextUtils.isEmpty(placementId)) {
            if (onSplashListener != null) {
                onSplashListener.nextStep();
            }
            return;
        }


        if (atNatives == null) {

            atNatives = new ATNative(activity, placementId, new ATNativeNetworkListener() {
                @Override
                public void onNativeAdLoaded() {
                    isshow = true;
                    showNativeAd();
                }

                @Override
                public void onNativeAdLoadFail(AdError adError) {
                    Log.e("=====原生开屏错误", "onAdFailed" + adError.toString());

                    RecordAd.record(activity, RecordAd.Type.NativeSplash, RecordAd.Action.fail);

                    // Reads the field rather than the parameter, so the listener from the latest
                    // load is the one notified.
                    if (SplashNativeLoader.this.onSplashListener != null) {
                        SplashNativeLoader.this.onSplashListener.nextStep();
                    }
                }
            });
            // The requested size is screen width minus 10 dp on each side by 360 dp tall: at
            // density 3 and 1080 px wide, the margin is 30 px, giving 1020 × 1080 px.
            int adOuterSpaceDp = 10;
            int outerSpace = dip2px(adOuterSpaceDp);


            int width = activity.getResources().getDisplayMetrics().widthPixels;
            adViewWidth = width - (outerSpace * 2);
            adViewHeight = dip2px(360);
            Map<String, Object> localMap = new HashMap<>();

            localMap.put("key_width", adViewWidth);
            localMap.put("key_height", adViewHeight);

            atNatives.setLocalExtra(localMap);
        }


        atNatives.makeAdRequest();

        RecordAd.record(activity, RecordAd.Type.NativeSplash, RecordAd.Action.req);

        AdReqUtils.getInstance().setRecord(AdType.nativesplash, AdType.request, AdType.unknown, null, placementId);
    }

    private void showNativeAd() {

        // No ATNative means destory already ran and nothing can be shown, so the splash ends.
        if (atNatives == null) {
            if (onSplashListener != null) {
                onSplashListener.nextStep();
            }
            return;
        }
        // Built once per session and placed over the whole activity content, so the ad sits above
        // the host's views.
        if (layout == null) {
            layout = new LinearLayout(activity);
            layout.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER;
            activity.addContentView(layout, lp);
            // 拦截点击，避免穿透到下层界面
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

        }
        NativeAd mAd = atNatives.getNativeAd();
        if (mAd != null) {
            // The earlier ad is destroyed before the new one takes its place.
            if (this.mNativeAd != null) {
                this.mNativeAd.destory();
            }
            this.mNativeAd = mAd;


            // Sets native ad interaction listener
            mNativeAd.setNativeEventListener(new ATNativeEventListener() {
                @Override
                public void onAdImpressed(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {

                }

                @Override
                public void onAdClicked(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
                    RecordAd.record(activity, RecordAd.Type.NativeSplash, RecordAd.Action.click);
                    AdReqUtils.getInstance().setRecord(AdType.nativesplash, AdType.onclick, AdType.unknown, null, placementId);

                    // A click ends the splash: it is recorded, the session torn down, then the
                    // listener notified.
                    destory();

                    if (SplashNativeLoader.this.onSplashListener != null) {
                        SplashNativeLoader.this.onSplashListener.nextStep();
                    }
                }

                @Override
                public void onAdVideoStart(ATNativeAdView atNativeAdView) {

                }

                @Override
                public void onAdVideoEnd(ATNativeAdView atNativeAdView) {

                }

                @Override
                public void onAdVideoProgress(ATNativeAdView atNativeAdView, int i) {

                }
            });

            mNativeAd.setDislikeCallbackListener(new ATNativeDislikeListener() {
                @Override
                public void onAdCloseButtonClick(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
                    RecordAd.record(activity, RecordAd.Type.NativeSplash, RecordAd.Action.close);
                    // Closing ends the splash the same way as a click, after recording the close.
                    destory();

                    if (SplashNativeLoader.this.onSplashListener != null) {
                        SplashNativeLoader.this.onSplashListener.nextStep();
                    }
                }
            });

            // ATNativeAdView create
            if (anyThinkNativeAdView == null){
                anyThinkNativeAdView = new ATNativeAdView(activity);
            } else {
                // A reused view must drop the previous ad's content before the new one is rendered
                // into it.
                anyThinkNativeAdView.removeAllViews();
            }
            // The view joins the overlay only while it has no parent, so a reused view is never
            // added twice.
            if (anyThinkNativeAdView.getParent() == null){
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                lp.gravity = Gravity.CENTER;
                layout.addView(anyThinkNativeAdView, lp);
            }

            boolean isNativeExpress = mNativeAd.isNativeExpress();
            ATNativePrepareInfo prepareInfo = null;
            // Express ads get no custom layout and leave prepareInfo null; the listener is told to
            // move on right away, before prepare runs.
            if (isNativeExpress) {
                if (onSplashListener != null) {
                    onSplashListener.nextStep();
                }

            } else {//自渲染
                prepareInfo = new ATNativePrepareExInfo();
                // The layout and the ids bound below are looked up by name at run time, so the
                // layout must contain each of those ids.
                View customView = LayoutInflater.from(activity).inflate(Utils.getLayoutId(activity, "native_ad_splash"), null);
                bindSelfRenderView(mNativeAd.getAdMaterial(), customView, prepareInfo);
                mNativeAd.renderAdContainer(anyThinkNativeAdView, customView);

            }

            mNativeAd.prepare(anyThinkNativeAdView, prepareInfo);

            RecordAd.record(activity, RecordAd.Type.NativeSplash, RecordAd.Action.show);

            AdReqUtils.getInstance().setRecord(AdType.nativesplash, AdType.show, AdType.unknown, null, placementId);
        } else {
            // No ad available from ATNative ends the splash.
            if (onSplashListener != null) {
                onSplashListener.nextStep();
            }
        }

    }


    /**
     * 这个方法用于将广告素材渲染到自渲染广告View上
     *
     * @param adMaterial
     * @param selfRenderView 包含广告素材的View
     */
    private void bindSelfRenderView(ATNativeMaterial adMaterial, View selfRenderView, ATNativePrepareInfo nativePrepareInfo) {
        // Restarts the skip countdown from 5; with one tick per second, the splash ends after
        // about 5 s unless closed or clicked first.
        runnum = 5;
        handler.postDelayed(runnable, 1000);


        TextView titleView = selfRenderView.findViewById(Utils.getfindId(activity, "native_ad_title"));
        TextView descView = selfRenderView.findViewById(Utils.getfindId(activity, "native_ad_desc"));
        TextView ctaView = selfRenderView.findViewById(Utils.getfindId(activity, "native_ad_install_btn"));
        FrameLayout mediaView = selfRenderView.findViewById(Utils.getfindId(activity, "native_ad_content_image_area"));
        // Kept in a field so the countdown can update its text.
        closeView = selfRenderView.findViewById(Utils.getfindId(activity, "native_ad_close"));



        // Removes media left from an earlier binding before new media is added.
        mediaView.removeAllViews();

        // showNativeAd always passes an ATNativePrepareExInfo, so this only matters for a caller
        // that passes null.
        if (nativePrepareInfo == null) {
            nativePrepareInfo = new ATNativePrepareInfo();
        }
        List<View> clickViews = new ArrayList<>();

        // 获取广告素材的文本信息并填入界面
        String title = adMaterial.getTitle();
        String desc = adMaterial.getDescriptionText();
        String cta = adMaterial.getCallToActionText();

        View mediaViewFromCache = adMaterial.getAdMediaView(mediaView); //尝试获取广告MediaView

        titleView.setText(title);
        nativePrepareInfo.setTitleView(titleView);//广告标题设置可点击
        clickViews.add(titleView);

        descView.setText(desc);
        nativePrepareInfo.setDescView(descView); //广告详细内容设置可点击
        clickViews.add(descView);

        // An empty call-to-action hides the button, yet it is still registered as the CTA and as a
        // click view.
        if (!TextUtils.isEmpty(cta)) {
            ctaView.setText(cta);

        } else {
            ctaView.setVisibility(View.GONE);
        }
        nativePrepareInfo.setCtaView(ctaView);//CTA button 设置可点击
        clickViews.add(ctaView);

        // Media is chosen in order: the SDK's own media view, else a VideoView for a video URL,
        // else an image from the main image URL.
        if (mediaViewFromCache != null) { //返回资源广告MediaView
            // A view that still has a parent cannot be added to another, so it is detached first.
            if (mediaViewFromCache.getParent() != null) {
                ((ViewGroup) mediaViewFromCache.getParent()).removeView(mediaViewFromCache);
            }
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            mediaViewFromCache.setLayoutParams(layoutParams);
            mediaView.addView(mediaViewFromCache, layoutParams);

            clickViews.add(mediaViewFromCache); //视频设置可点击
        } else if (!TextUtils.isEmpty(adMaterial.getVideoUrl())) { //素材返回的视频播放地址
            // 网络视频广告
            VideoView videoView = new VideoView(activity);
            videoView.setVideoURI(Uri.parse(adMaterial.getVideoUrl()));
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {

                }
            });

            videoView.start();
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            videoView.setLayoutParams(layoutParams);
            mediaView.addView(videoView, layoutParams);

            clickViews.add(videoView); //视频设置可点击
        } else { // 把图片填充至MediaView
            // 网络图片广告
            ATNativeImageView mainImageView = new ATNativeImageView(activity);
            mainImageView.setImage(adMaterial.getMainImageUrl());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            mainImageView.setLayoutParams(layoutParams);
            mediaView.addView(mainImageView, layoutParams);
            // Only the image branch registers a main image view on the prepare info.
            nativePrepareInfo.setMainImageView(mainImageView);

            clickViews.add(mainImageView); //图片设置可点击
        }
        nativePrepareInfo.setCloseView(closeView);//关闭按钮设置可点击
        nativePrepareInfo.setClickViewList(clickViews);

        // Only the extended prepare info takes creative click areas; here the description is the
        // sole one.
        if (nativePrepareInfo instanceof ATNativePrepareExInfo) {
            List<View> creativeClickViews = new ArrayList<>();
            creativeClickViews.add(descView);

            ((ATNativePrepareExInfo) nativePrepareInfo).setCreativeClickViewList(creativeClickViews);//广告素材点击区域设置。
        }
    }


    /**
     * Seconds left on the countdown; bindSelfRenderView resets it to 5.
     */
    int runnum = 5;
    // 每秒倒计时，归零时关闭广告并进入下一步
    private Runnable runnable = new Runnable() {

        @Override

        public void run() {
            // Starting from 5, the label reads 跳过4s after one second and 跳过0s after five, when the
            // splash ends.
            runnum--;
            if (closeView != null) {
                closeView.setText("跳过" + runnum + "s");
            }


            // The next tick is posted before the zero check; destory's removeCallbacks then
            // cancels it, which is what stops the loop at zero.
            handler.postDelayed(this, 1000);


            if (runnum == 0) {
                destory();
                if (onSplashListener != null) {
                    onSplashListener.nextStep();
                }
            }

        }
    };

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that first
     * creates the shared instance.
     */
    private Handler handler = new Handler();

    private int dip2px(float dipValue) {
        // Rounds to nearest by adding 0.5 before truncating: 10 dp at density 2.75 is 27.5 + 0.5 =
        // 28 px. Needs activity set, which load does before any call.
        return (int) (dipValue * activity.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * It can be called repeatedly, since each field is null-checked and then cleared. isshow is
     * cleared with atNatives, so the next load() requests a new ad; activity and the listener
     * are kept.
     */
    public void destory() {
        isshow = false;
        if (null != handler) {

            // Stops the skip countdown so it cannot end the splash a second time.
            handler.removeCallbacks(runnable);
        }

        if (anyThinkNativeAdView != null) {
            anyThinkNativeAdView.destory();

            anyThinkNativeAdView = null;
        }

        if (atNatives != null) {
            atNatives.setAdListener(null);
            atNatives.setAdSourceStatusListener(null);
            atNatives = null;
        }

        if (this.mNativeAd != null) {
            this.mNativeAd.destory();
            this.mNativeAd = null;
        }

        // The overlay is emptied and detached so the activity beneath shows again; the next
        // showNativeAd builds a new one.
        if (layout != null) {
            layout.removeAllViews();
            if (layout.getParent() != null) {

                ((ViewGroup) layout.getParent()).removeView(layout);

            }
            layout = null;
        }
    }


    /**
     * Replaced by every load; all callbacks read this field, so they reach the most recent caller.
     */
    private onSplashListener onSplashListener;

    /**
     * Single callback meaning the native splash is over, whatever the cause.
     */
    public interface onSplashListener {
        public void nextStep();
    }
}
