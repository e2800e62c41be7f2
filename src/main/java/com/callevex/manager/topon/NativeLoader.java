/*
 * Shows a native ad from the AnyThink SDK as a centered card over a dimmed, full-screen overlay
 * added to the activity's content. load() first tears down any earlier ad and views through
 * destory(), then requests an ad sized to the screen. The network listener's success callback
 * calls showNativeAd(), which builds the overlay, attaches the ad view, and either lets the SDK
 * render an express ad or inflates native_ad_item and fills it through bindSelfRenderView(). A
 * click or the close button calls destory() again, which removes the overlay and drops every SDK
 * object, so a new load() is needed before the next show. Requests, shows, clicks, closes and
 * failures are reported to RecordAd, and requests, shows and clicks are also reported to
 * AdReqUtils.
 */
package com.callevex.manager.topon;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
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

/**
 * 插屏广告对接
 */
public class NativeLoader {
    /**
     * Read once when the singleton is built; an empty id makes load() return right after destory()
     * without requesting anything.
     */
    private String placementId = Configure.getIdModel(TopOnSdk.TAG).getNativeid();
    /**
     * Container the ad is rendered into; it is reused across shows while it exists and is nulled
     * by destory().
     */
    private ATNativeAdView anyThinkNativeAdView;
    private ATNative atNatives;
    /**
     * Full-screen overlay that holds the ad view; it is created lazily in showNativeAd() and
     * removed in destory().
     */
    private LinearLayout layout;
    /**
     * The ad currently shown; the previous one is destroyed before a new one replaces it.
     */
    private NativeAd mNativeAd;

    /**
     * Activity of the latest load(); showNativeAd(), the callbacks and dip2px() all use it, so
     * load() must run before any of them.
     */
    private Activity activity;

    /**
     * Size in pixels computed in load(), used both as the requested ad size and as the layout size
     * of the ad view.
     */
    private int adViewWidth, adViewHeight;

    private static NativeLoader nativeLoader = null;

    /**
     * Lazily creates one shared instance; synchronized so that two threads cannot each create one.
     */
    public static synchronized NativeLoader getInstance() {
        if (nativeLoader == null) {
            nativeLoader = new NativeLoader();
        }
        return nativeLoader;
    }


    public void load(final Activity activity) {
        this.activity = activity;
        // Clears the previous overlay, ad and listeners before a new request, so repeated loads
        // leave at most one overlay on screen.
        destory();
        if (TextUtils.isEmpty(placementId)) return;
        atNatives = new ATNative(activity, placementId, new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoaded() {
                // The ad is shown as soon as it loads; there is no separate preload step.
                showNativeAd();
            }

            @Override
            public void onNativeAdLoadFail(AdError adError) {
                Log.e("=====原生插屏错误", "onAdFailed" + adError.toString());
                RecordAd.record(activity, RecordAd.Type.NativeSpot, RecordAd.Action.fail);
            }
        });
        int itemPadding = dip2px(10);
        // Screen width minus 10 dp on each side. For example, 1080 px wide at density 3 gives
        // padding 30 and width 1080 - 60 = 1020, and a height of 360 dp = 1080.
        adViewWidth = activity.getResources().getDisplayMetrics().widthPixels - itemPadding * 2;
        adViewHeight = dip2px(360);
        Map<String, Object> local = new HashMap<>();
        // Passed as local extras so the SDK can request creatives of the size the card will be
        // laid out at.
        local.put("key_width", adViewWidth);
        local.put("key_height", adViewHeight);
        atNatives.setLocalExtra(local);
        atNatives.makeAdRequest();
        RecordAd.record(activity, RecordAd.Type.NativeSpot, RecordAd.Action.req);
        AdReqUtils.getInstance().setRecord(AdType.nativespot, AdType.request, AdType.unknown, null,placementId);
    }


    public void showNativeAd() {
        // Returns early when destory() ran after the load, for example after a click or close, so
        // a late call draws nothing.
        if (atNatives == null)
            return;
        if (layout == null) {
            layout = new LinearLayout(activity);
            layout.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams linearParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            linearParams1.gravity = Gravity.CENTER;
            // Added on top of the activity's existing content rather than replacing it.
            activity.addContentView(layout, linearParams1);
            // Black with alpha 0xB3 out of 0xFF, so the content below stays faintly visible.
            layout.setBackgroundColor(Color.parseColor("#B3000000"));
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // swallow clicks so they don't reach the content below the overlay
                }
            });
        }
        NativeAd nativeAd = atNatives.getNativeAd();
        if (nativeAd != null) {
            // Releases the earlier ad before its replacement, so two ads are never held at once.
            if (mNativeAd != null) mNativeAd.destory();
            mNativeAd = nativeAd;
            mNativeAd.setNativeEventListener(new ATNativeEventListener() {
                @Override
                public void onAdImpressed(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
                }

                @Override
                public void onAdClicked(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
                    RecordAd.record(activity, RecordAd.Type.NativeSpot, RecordAd.Action.click);
                    AdReqUtils.getInstance().setRecord(AdType.nativespot, AdType.onclick, AdType.unknown, null,placementId);
                    // A click tears down the whole overlay, so the card disappears once the user
                    // has acted on it.
                    destory();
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
                public void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo atAdInfo) {
                    RecordAd.record(activity, RecordAd.Type.NativeSpot, RecordAd.Action.close);
                    // The close button ends the show the same way a click does.
                    destory();
                }
            });

            if (anyThinkNativeAdView == null) {
                anyThinkNativeAdView = new ATNativeAdView(activity);
            } else {
                // A reused container is emptied so the new ad does not render beside the old one.
                anyThinkNativeAdView.removeAllViews();
            }
            // Added to the overlay only once; a reused container that is still attached keeps its
            // place.
            if (anyThinkNativeAdView.getParent() == null) {
                LinearLayout.LayoutParams linearParams1 = new LinearLayout.LayoutParams(adViewWidth, adViewHeight);
                linearParams1.gravity = Gravity.CENTER;
                layout.addView(anyThinkNativeAdView, linearParams1);
            }

            ATNativePrepareInfo atNativePrepareInfo = null;
            // Express ads are drawn by the SDK, so no view and no prepare info are passed.
            // Self-rendered ads need the inflated layout and an ATNativePrepareExInfo listing
            // which views are title, description, CTA, media and close.
            if (mNativeAd.isNativeExpress()) {
                mNativeAd.renderAdContainer(anyThinkNativeAdView, null);
            } else {
                atNativePrepareInfo = new ATNativePrepareExInfo();
                View mSelfRenderView = LayoutInflater.from(activity).inflate(Utils.getLayoutId(activity, "native_ad_item"), null);
                // WRAP_CONTENT lets the media height follow its content inside the fixed-height
                // card.
                bindSelfRenderView(mNativeAd.getAdMaterial(), mSelfRenderView, atNativePrepareInfo, ViewGroup.LayoutParams.WRAP_CONTENT);
                mNativeAd.renderAdContainer(anyThinkNativeAdView, mSelfRenderView);
            }
            // prepare() runs after renderAdContainer(), so the SDK registers the views that are
            // already in the container.
            mNativeAd.prepare(anyThinkNativeAdView, atNativePrepareInfo);

            // Counted as a show once prepared, without waiting for onAdImpressed, which is empty.
            RecordAd.record(activity, RecordAd.Type.NativeSpot, RecordAd.Action.show);
            AdReqUtils.getInstance().setRecord(AdType.nativespot, AdType.show, AdType.unknown, null,placementId);

        }
    }

    /**
     * Fills the inflated layout from the material and records each view in the prepare info. The
     * title, description, CTA and media views are all clickable.
     */
    private void bindSelfRenderView(ATNativeMaterial atNativeMaterial, View mSelfRenderView, ATNativePrepareInfo nativePrepareInfo, int mediaHeight) {
        // The ids are resolved by name at runtime through Utils, so native_ad_item must define all
        // five; a missing id gives null and the calls below on that view throw.
        TextView titleView = mSelfRenderView.findViewById(Utils.getfindId(activity, "native_ad_title"));
        TextView textView = mSelfRenderView.findViewById(Utils.getfindId(activity, "native_ad_desc"));
        TextView ctaView = mSelfRenderView.findViewById(Utils.getfindId(activity, "native_ad_install_btn"));
        FrameLayout mediaLayout = mSelfRenderView.findViewById(Utils.getfindId(activity, "native_ad_content_image_area"));
        View closeView = mSelfRenderView.findViewById(Utils.getfindId(activity, "native_ad_close"));
        titleView.setText("");
        textView.setText("");
        ctaView.setText("");
        titleView.setText("");
        mediaLayout.removeAllViews();
        titleView.setVisibility(View.VISIBLE);
        textView.setVisibility(View.VISIBLE);
        ctaView.setVisibility(View.VISIBLE);
        closeView.setVisibility(View.VISIBLE);
        if (nativePrepareInfo == null) {
            nativePrepareInfo = new ATNativePrepareInfo();
        }
        // Collects every view that should open the ad on tap; the list is handed to the SDK at the
        // end.
        List<View> clickViewList = new ArrayList<>();
        String title = atNativeMaterial.getTitle();
        String desc = atNativeMaterial.getDescriptionText();
        atNativeMaterial.getAdIconView();
        atNativeMaterial.getIconImageUrl();
        String callToActionText = atNativeMaterial.getCallToActionText();
        View adMediaView = atNativeMaterial.getAdMediaView(mediaLayout);
        atNativeMaterial.getAdChoiceIconUrl();
        atNativeMaterial.getAdFrom();
        atNativeMaterial.getAdLogoView();

        //set title
        titleView.setText(title);
        nativePrepareInfo.setTitleView(titleView);
        clickViewList.add(titleView);

        //set description
        textView.setText(desc);
        nativePrepareInfo.setDescView(textView);
        clickViewList.add(textView);
        //set CTA btn

        if (!TextUtils.isEmpty(callToActionText)) {
            ctaView.setText(callToActionText);
        } else {
            ctaView.setVisibility(View.GONE);
        }
        nativePrepareInfo.setCtaView(ctaView);
        clickViewList.add(ctaView);


        // Media is chosen in this order: the SDK's own media view, then a video URL played in a
        // VideoView, then the main image URL.
        if (adMediaView != null) {
            // A view can have only one parent, so a media view already attached elsewhere is
            // detached first; otherwise addView would throw.
            if (adMediaView.getParent() != null) {
                ((ViewGroup) adMediaView.getParent()).removeView(adMediaView);
            }
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mediaHeight);
            layoutParams.gravity = Gravity.CENTER;
            adMediaView.setLayoutParams(layoutParams);
            mediaLayout.addView(adMediaView, layoutParams);
            clickViewList.add(adMediaView);
        } else {
            String videoUrl = atNativeMaterial.getVideoUrl();
            if (!TextUtils.isEmpty(videoUrl)) {
                VideoView videoView = new VideoView(activity);
               videoView.setVideoURI(Uri.parse(atNativeMaterial.getVideoUrl()));
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {

                    }
                });
                videoView.start();
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mediaHeight);
                layoutParams.gravity = Gravity.CENTER;
                videoView.setLayoutParams(layoutParams);
                mediaLayout.addView(videoView, layoutParams);
                clickViewList.add(videoView);
            } else {
                final ATNativeImageView atNativeImageView = new ATNativeImageView(activity);
                // Only this branch registers a main image view with the SDK; the media and video
                // views are added only as click views.
                atNativeImageView.setImage(atNativeMaterial.getMainImageUrl());
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mediaHeight);
                atNativeImageView.setLayoutParams(layoutParams);
                mediaLayout.addView(atNativeImageView, layoutParams);
                nativePrepareInfo.setMainImageView(atNativeImageView);
                clickViewList.add(atNativeImageView);
            }
        }

        // A 40 x 10 dp box for the ad-choice icon, for example 80 x 20 px at density 2 after
        // dip2px rounding (40 * 2 + 0.5 truncates to 80).
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(dip2px(40), dip2px(10));
        nativePrepareInfo.setChoiceViewLayoutParams(layoutParams);
        nativePrepareInfo.setCloseView(closeView);
        nativePrepareInfo.setClickViewList(clickViewList);


        // True for the call from showNativeAd(), which passes an ATNativePrepareExInfo; there only
        // the description is registered as a creative click view.
        if (nativePrepareInfo instanceof ATNativePrepareExInfo) {
            List<View> creativeClickViewList = new ArrayList<>();
            creativeClickViewList.add(textView);

            ((ATNativePrepareExInfo) nativePrepareInfo).setCreativeClickViewList(creativeClickViewList);
        }
    }

    /**
     * Each field is checked before use and nulled after, so calling this twice or before any load
     * does nothing extra. The loader's listeners are cleared before it is dropped.
     */
    public void destory() {
        if (anyThinkNativeAdView != null) {
            anyThinkNativeAdView.destory();
            anyThinkNativeAdView = null;
        }

        if (atNatives != null) {
            atNatives.setAdListener(null);
            atNatives.setAdSourceStatusListener(null);
            atNatives = null;
        }
        if (mNativeAd != null) {
            mNativeAd.destory();
            mNativeAd = null;
        }
        if (layout != null) {
            // Children are removed first, then the overlay leaves its parent, so the activity's
            // content is left as it was before showNativeAd().
            layout.removeAllViews();
            if (layout.getParent() != null)
                ((ViewGroup) layout.getParent()).removeView(layout);
            layout = null;
        }

    }


    /**
     * Rounds to the nearest pixel for positive values; for example, 10 dp at density 2.75 is 27.5
     * + 0.5 = 28. It reads activity, so it fails before the first load().
     */
    public int dip2px(float dpValue) {
        return (int) (dpValue * activity.getResources().getDisplayMetrics().density + 0.5f);
    }


}
