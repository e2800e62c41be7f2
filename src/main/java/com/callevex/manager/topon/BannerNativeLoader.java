/*
 * Loads a native ad from the AnyThink (TopOn) SDK and shows it as a banner inside a host
 * ViewGroup, then reloads it on a timer. setBannerShow stores the activity and container, clears
 * any earlier state through destory, and calls setBannerNative. setBannerNative schedules the next
 * refresh and sends a request. A successful load calls showNativeAd, which swaps in the new
 * NativeAd and attaches a render view; ads that are not express ads are filled by
 * bindSelfRenderView. A failed load clears everything, then shows a cross-promotion banner or asks
 * SdkManager for a banner while failures stay under three in a row. All methods share one
 * activity, container, loader, ad object and the sizes in pixels.
 */
package com.callevex.manager.topon;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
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
import android.widget.RelativeLayout;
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
import com.callevex.cross.BannerCrossView;
import com.callevex.manager.RecordAd;
import com.callevex.manager.SdkManager;
import com.callevex.manager.TopOnSdk;
import com.callevex.sdk.Configure;
import com.xy.httpreq.AdReqUtils;
import com.xy.httpreq.AdType;
import com.xy.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 原生类型banner
 */
public class BannerNativeLoader  {

    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static BannerNativeLoader nativeLoader;
    /**
     * new Handler() binds to the Looper of the thread that builds the singleton, so the refresh
     * runnable runs on that thread.
     */
    Handler handler = new Handler();
    /**
     * Each setBannerNative call posts this runnable again, so the banner keeps reloading until
     * destory removes the pending callback.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            setBannerNative();
        }
    };
    /**
     * Read once when the singleton is built; if it is empty, setBannerNative returns at once and
     * no ad is ever requested.
     */
    private String placementId = Configure.getIdModel(TopOnSdk.TAG).getNativeid();
    private Activity activity;
    private ATNativeAdView anyThinkNativeAdView;

    //原生广告类
    private ATNative atNatives;
    private NativeAd mNativeAd;
    //传入广告栏
    private ViewGroup mViewGroup;

    /**
     * Sizes are in pixels; marWidth is set only in landscape, to half the gap between the screen
     * width and the banner width.
     */
    private int adViewWidth,adViewHeight,marWidth;
    /**
     * Counts failed loads in a row; a successful load resets it to 0, and it limits the retries
     * through SdkManager.
     */
    private int errornum=0;

    /**
     * Synchronized so that threads calling at the same time get the same instance.
     */
    public static synchronized BannerNativeLoader getInstance() {
        if (nativeLoader == null) {
            nativeLoader = new BannerNativeLoader();
        }
        return nativeLoader;
    }

    /**
     * destory runs first so that the old timer, ad and views do not overlap the new ones, and so
     * that atNatives is rebuilt against the new activity.
     */
    public void setBannerShow(final Activity activity, ViewGroup viewGroup){
        this.activity = activity;
        this.mViewGroup = viewGroup;
        destory();
        setBannerNative();
    }

    public void setBannerNative() {
        if (TextUtils.isEmpty(placementId)) {
            return;
        }
        // Refresh interval in seconds: the configured refTime, or 15 when it is below 1. For
        // example, refTime 0 gives 15 and refTime 20 gives 20; audit mode forces 30 in either
        // case.
        int _timeRef = Configure.getInt(activity, "refTime")<1?15:Configure.getInt(activity, "refTime");
        final int timeRef = Configure.isOpen(activity, "isAudit")?30:_timeRef;
        // The next refresh is posted before the request is sent; a failed load later cancels it
        // through destory.
        handler.postDelayed(runnable,1000*timeRef);
        // The loader, its listener and the computed sizes are created only once, until destory
        // sets atNatives back to null.
        if (atNatives == null) {
            atNatives = new ATNative(activity, placementId, new ATNativeNetworkListener() {
                @Override
                public void onNativeAdLoaded() {
                    errornum=0;
                    showNativeAd();
                }
                @Override
                public void onNativeAdLoadFail(AdError adError) {
                    Log.e("=====原生banner错误", "onAdFailed" + adError.toString());
                    RecordAd.record(activity, RecordAd.Type.NativeBanner, RecordAd.Action.fail);
                    // Even after a failure, a cached ad that is still ready is shown and the
                    // fallback path is skipped.
                    if(atNatives.checkAdStatus().isReady()){
                        showNativeAd();
                    }else{
                        // destory also cancels the refresh timer, so after a failure only the
                        // fallback below can bring a banner back.
                        errornum++;
                        destory();
                        if (Configure.isOpen(activity, "bannercross")&&Configure.isCross()&&Configure.isCrossBanner()) {
                            BannerCrossView.getInstance(activity).showBannerCross();
                        } else {
                            // After the third failure in a row errornum reaches 3, and SdkManager
                            // is no longer asked for another banner.
                            if(errornum<3)
                            SdkManager.getInstance().showBanner();
                        }
                    }
                }

            });
            //设置局部配置
            Configuration configuration = activity.getResources().getConfiguration();
            // In landscape the shorter side (heightPixels) is used as the width, and the banner is
            // centred. For example, 1920x1080 landscape gives adViewWidth 1080 and marWidth 420.
            adViewWidth = activity.getResources().getDisplayMetrics().widthPixels;
            if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                adViewWidth = activity.getResources().getDisplayMetrics().widthPixels;
            } else if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                adViewWidth = activity.getResources().getDisplayMetrics().heightPixels;
                marWidth = (int)((activity.getResources().getDisplayMetrics().widthPixels-adViewWidth)/2.0);
            }
            // The banner height is the configured "bannerh" in dp, or 72 dp when it is below 1,
            // converted to pixels.
            adViewHeight = Utils.dip2px(activity, Configure.getInt(activity, "bannerh") < 1 ? 72 : Configure.getInt(activity, "bannerh"));
            Map<String, Object> localParams = new HashMap<>();
            // Passed as local extras so that the ad network can size the creative to the banner.
            localParams.put("key_width", adViewWidth); //单位为px
            localParams.put("key_height", adViewHeight); //单位为px
            atNatives.setLocalExtra(localParams);
        }
        // The same ATNative is reused for every refresh; only the first call builds it.
        atNatives.makeAdRequest();
        RecordAd.record(activity, RecordAd.Type.NativeBanner, RecordAd.Action.req);
        AdReqUtils.getInstance().setRecord(AdType.nativebanner,AdType.request,AdType.unknown,null,placementId);
    }


    /**
     * Called from the load listener. It takes the cached ad from atNatives and binds it into
     * mViewGroup.
     */
    public void showNativeAd() {
        if (atNatives == null) {
            return;
        }
        if (null != mViewGroup) {
            // removeAllViews also detaches anyThinkNativeAdView, so the getParent check below adds
            // it back on every show.
            mViewGroup.removeAllViews();
            mViewGroup.setVisibility(View.VISIBLE);
        }
        // If nothing is cached, the container stays emptied and visible, and no show is recorded.
        NativeAd _nativeAd = atNatives.getNativeAd();
        if (_nativeAd != null) {
            // The earlier ad is released before being replaced, so that only one NativeAd is held
            // at a time.
            if (null != mNativeAd) {
                mNativeAd.destory();
            }
            mNativeAd = _nativeAd;

            mNativeAd.setNativeEventListener(new ATNativeEventListener() {
                @Override
                public void onAdImpressed(ATNativeAdView view, ATAdInfo entity) {
                }

                @Override
                public void onAdClicked(ATNativeAdView view, ATAdInfo entity) {
                    RecordAd.record(activity, RecordAd.Type.NativeBanner, RecordAd.Action.click);
                    AdReqUtils.getInstance().setRecord(AdType.nativebanner, AdType.onclick,AdType.unknown,null,placementId);
                }

                @Override
                public void onAdVideoStart(ATNativeAdView view) {

                }

                @Override
                public void onAdVideoEnd(ATNativeAdView view) {

                }

                @Override
                public void onAdVideoProgress(ATNativeAdView view, int progress) {

                }
            });
            // Closing only hides the container; the refresh timer keeps running, and the next
            // showNativeAd makes it visible again.
            mNativeAd.setDislikeCallbackListener(new ATNativeDislikeListener() {
                @Override
                public void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo entity) {
                    RecordAd.record(activity, RecordAd.Type.NativeBanner, RecordAd.Action.close);
                    if (mViewGroup != null) {
                        mViewGroup.setVisibility(View.GONE);
                    }
                }
            });

            //ATNativeAdView是用于渲染Native广告的容器类
            if (anyThinkNativeAdView == null) {
                anyThinkNativeAdView = new ATNativeAdView(activity);
            } else {
                anyThinkNativeAdView.removeAllViews();
            }

            if (anyThinkNativeAdView.getParent() == null) {
                // The cast requires the container's own layout params to be
                // FrameLayout.LayoutParams. That same object is changed to the banner size and is
                // also handed to addView for the ad view.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mViewGroup.getLayoutParams();
                layoutParams.width = adViewWidth;
                layoutParams.height = adViewHeight;
                layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
                mViewGroup.setBackgroundColor(Color.TRANSPARENT);
                mViewGroup.addView(anyThinkNativeAdView, layoutParams);
            }

            //广告容器
            boolean nativeExpress = mNativeAd.isNativeExpress();
            ATNativePrepareInfo nativePrepareInfo = null;
            if (!nativeExpress) {
                // The extended info type is used so that bindSelfRenderView can also register a
                // creative click list.
                nativePrepareInfo = new ATNativePrepareExInfo();
                View nativeRootView = LayoutInflater.from(activity).inflate(com.callevex.util.Utils.getLayoutId(activity,"native_ad_banner"), null);
                /**自渲染View**/
                bindSelfRenderView(mNativeAd.getAdMaterial(), nativeRootView, nativePrepareInfo, adViewHeight);
                // The filled layout is placed in the container before prepare binds clicks and
                // impressions.
                mNativeAd.renderAdContainer(anyThinkNativeAdView, nativeRootView);
            }
            /**广告已经ready，绑定容器并显示广告**/
            mNativeAd.prepare(anyThinkNativeAdView, nativePrepareInfo);
            RecordAd.record(activity, RecordAd.Type.NativeBanner, RecordAd.Action.show);
            AdReqUtils.getInstance().setRecord(AdType.nativebanner,AdType.show,AdType.unknown,null,placementId);
        }
    }

    /**
     * Looks up the layout's views by resource name; a missing id makes findViewById return null,
     * which fails on first use. It fills the text fields, picks one media view and registers the
     * click targets.
     */
    private void bindSelfRenderView(ATNativeMaterial nativeMaterial, View nativeAdView, ATNativePrepareInfo nativePrepareInfo, int adView_Height) {
        TextView titleView = nativeAdView.findViewById(com.callevex.util.Utils.getfindId(activity,"native_ad_title"));
        TextView textView = nativeAdView.findViewById(com.callevex.util.Utils.getfindId(activity,"native_ad_desc"));
        TextView ctaView = nativeAdView.findViewById(com.callevex.util.Utils.getfindId(activity,"native_ad_install_btn"));
        FrameLayout tt_media_view_container = nativeAdView.findViewById(com.callevex.util.Utils.getfindId(activity,"native_ad_content_image_area"));
        View native_ad_close = nativeAdView.findViewById(com.callevex.util.Utils.getfindId(activity,"native_ad_close"));
        RelativeLayout rel_container = nativeAdView.findViewById(com.callevex.util.Utils.getfindId(activity,"rel_content"));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rel_container.getLayoutParams();
        params.width = adViewWidth;
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        rel_container.setLayoutParams(params);
        // The text fields are blanked before being filled, because the layout may hold values from
        // an earlier bind.
        titleView.setText("");
        textView.setText("");
        ctaView.setText("");
        titleView.setText("");

        /**必须要添加的容器，和去除可能会添加的旧view**/
        tt_media_view_container.removeAllViews();
        titleView.setVisibility(View.VISIBLE);
        textView.setVisibility(View.VISIBLE);
        ctaView.setVisibility(View.VISIBLE);
        native_ad_close.setVisibility(View.VISIBLE);
        // Builds a basic info object only when the caller passes none; showNativeAd always passes
        // the extended type.
        if (null == nativePrepareInfo) {
            nativePrepareInfo = new ATNativePrepareInfo();
        }
        List<View> clickViewList = new ArrayList<>();
        String title = nativeMaterial.getTitle();
        String text = nativeMaterial.getDescriptionText();
        // These getter results are discarded.
        nativeMaterial.getAdIconView();
        nativeMaterial.getIconImageUrl();
        String ctaText = nativeMaterial.getCallToActionText();
        View mediaView = nativeMaterial.getAdMediaView(tt_media_view_container);
        nativeMaterial.getAdChoiceIconUrl();
        nativeMaterial.getAdFrom();
        nativeMaterial.getAdLogoView();

        titleView.setText(title);
        nativePrepareInfo.setTitleView(titleView);
        clickViewList.add(titleView);

        textView.setText(text);
        nativePrepareInfo.setDescView(textView);
        clickViewList.add(textView);

        // An empty call-to-action hides the button, but it is still registered as the CTA view and
        // as a click target below.
        if (!TextUtils.isEmpty(ctaText)) {
            ctaView.setText(ctaText);
        } else {
            ctaView.setVisibility(View.GONE);
        }

        nativePrepareInfo.setCtaView(ctaView);
        clickViewList.add(ctaView);

        if (null != mediaView) {
            // A View may have only one parent, and addView throws if mediaView is still attached
            // elsewhere.
            if (mediaView.getParent() != null) {
                ((ViewGroup)mediaView.getParent()).removeView(mediaView);
            }

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, adView_Height);
            lp.gravity = Gravity.CENTER;
            mediaView.setLayoutParams(lp);
            tt_media_view_container.addView(mediaView, lp);
            clickViewList.add(mediaView);
        } else if (!TextUtils.isEmpty(nativeMaterial.getVideoUrl())){
            VideoView videoView = new VideoView(activity);
            videoView.setVideoURI(Uri.parse(nativeMaterial.getVideoUrl()));

            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                }
            });
            videoView.start();
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, adView_Height);
            lp.gravity = Gravity.CENTER;
            videoView.setLayoutParams(lp);
            tt_media_view_container.addView(videoView, lp);
            clickViewList.add(videoView);
        } else {
            // The last fallback: the main image URL, registered as the main image view.
            ATNativeImageView imageView = new ATNativeImageView(activity);
            imageView.setImage(nativeMaterial.getMainImageUrl());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,adView_Height);
            imageView.setLayoutParams(lp);
            tt_media_view_container.addView(imageView, lp);

            nativePrepareInfo.setMainImageView(imageView);
            clickViewList.add(imageView);
        }

        // The AdChoices badge is sized at 40x10 dp through dip2px.
        FrameLayout.LayoutParams adChoicesLayoutParams = new FrameLayout.LayoutParams(dip2px(40),dip2px(10));
        nativePrepareInfo.setChoiceViewLayoutParams(adChoicesLayoutParams);
        nativePrepareInfo.setCloseView(native_ad_close);
        nativePrepareInfo.setClickViewList(clickViewList);

        // Only the description text is registered as a creative click view, and only for the
        // extended info type.
        if (nativePrepareInfo instanceof ATNativePrepareExInfo) {
            ATNativePrepareExInfo nativePrepareExInfo = ((ATNativePrepareExInfo)nativePrepareInfo);
            List<View> createList = new ArrayList<>();
            createList.add(textView);
            nativePrepareExInfo.setCreativeClickViewList(createList);
        }
    }

    /**
     * Cancels the pending refresh first, so no reload runs after teardown, then detaches the
     * loader listeners and destroys the ad objects. Setting atNatives to null makes the next
     * setBannerNative build a fresh loader.
     */
    public void destory(){
        handler.removeCallbacks(runnable);
        if(null!=anyThinkNativeAdView){
            anyThinkNativeAdView.destory();
            anyThinkNativeAdView=null;
        }
        if(null!=atNatives){
            atNatives.setAdListener(null);
            atNatives.setAdSourceStatusListener(null);
            atNatives = null;
        }
        if(null!=mNativeAd){
            mNativeAd.destory();
            mNativeAd = null;
        }
        if(null != mViewGroup){
            mViewGroup.removeAllViews();
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 10 dp at density
     * 2.625 gives 26.25 + 0.5 = 26.75, which truncates to 26.
     */
    public int dip2px(float dipValue) {
        final float scale = activity.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

}
