/*
 * Places a TopOn native ad as an overlay on the current Activity, sized and positioned from a JSON
 * layout description. setCustomShow tears down any previous ad and builds a fresh ATNative for the
 * configured placement. It then requests an ad, and the load callback calls showNativeAd.
 * showNativeAd attaches a LinearLayout through addview, then renders either an express ad or a
 * self-rendered layout filled by bindSelfRenderView. The ATNative, the current NativeAd, the
 * ATNativeAdView and the layout are held in fields of one shared instance. destroy releases all
 * four; it runs at the start of each request and again when the user clicks or closes the ad.
 */
package com.callevex.manager.topon;

import android.app.Activity;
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
import com.callevex.manager.SdkManager;
import com.callevex.manager.TopOnSdk;
import com.callevex.sdk.Configure;
import com.callevex.util.Utils;
import com.xy.httpreq.AdReqUtils;
import com.xy.httpreq.AdType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CusNativeLoader {

    private ATNative atNatives;
    private LinearLayout layout;
    private ATNativeAdView anyThinkNativeAdView;
    private NativeAd mNativeAd;
    private static CusNativeLoader nativeLoader;
    private Activity activity;
    /**
     * Read once when the singleton is constructed; if it is empty, setCustomShow returns before
     * building or requesting anything.
     */
    private String placementId = Configure.getIdModel(TopOnSdk.TAG).getNativeid();
    /**
     * adViewWidth and adViewHeight are computed only when a new ATNative is built, and are handed
     * to the SDK as local extras.
     */
    private int adViewWidth;
    private int adViewHeight;
    /**
     * Default layout description, replaced by each setCustomShow call; addview reads winSize,
     * nowSize, nowPos and adtype from it.
     */
    private String jsonstr = "{\"adtype\":1,\"pageType\":\"OTHER\",\"winSize\":{\"width\":590.7692307692307,\"height\":1280},\"nowSize\":{\"width\":590.7692307692307,\"height\":528.8189697265625},\"nowPos\":{\"x\":-295.38461538461536,\"y\":-111.1810302734375,\"z\":0}}";

    /**
     * Lazily creates the single shared instance; synchronized so concurrent first calls cannot
     * create two.
     */
    public static synchronized CusNativeLoader getInstance() {
        if (nativeLoader == null) {
            nativeLoader = new CusNativeLoader();
        }
        return nativeLoader;
    }

    public void setCustomShow(final Activity ac, String json) {
        this.activity = ac;
        jsonstr = json;
        // Clears the previous ad, view and layout before the new request; because destroy nulls
        // atNatives, the null check below always passes and a new ATNative is built on every call.
        destroy();
        if (TextUtils.isEmpty(placementId)) return;
        if (atNatives == null) {
            // On success the listener renders straight away via showNativeAd; on failure it only
            // logs and records a fail event.
            atNatives = new ATNative(activity, placementId, new ATNativeNetworkListener() {
                @Override
                public void onNativeAdLoaded() {
                    showNativeAd();
                }

                @Override
                public void onNativeAdLoadFail(AdError adError) {
                    Log.e("=====原生自定义错误", "onAdFailed" + adError.toString());
                    RecordAd.record(ac, RecordAd.Type.NativeCustom, RecordAd.Action.fail);
                }
            });
            // Width is screen width minus a 10dp margin on each side. Example at density 3 on a
            // 1080px-wide screen: margin 30px, width 1080 - 60 = 1020px, height 360dp = 1080px.
            int margin = dip2px(10f);
            adViewWidth = activity.getResources().getDisplayMetrics().widthPixels - margin * 2;
            adViewHeight = dip2px(360f);
            Map<String, Object> localExtra = new HashMap<>();
            localExtra.put("key_width", adViewWidth);
            localExtra.put("key_height", adViewHeight);
            atNatives.setLocalExtra(localExtra);
        }
        // Each call issues one request and records it both locally and through AdReqUtils,
        // whatever the load outcome.
        atNatives.makeAdRequest();
        RecordAd.record(activity, RecordAd.Type.NativeCustom, RecordAd.Action.req);
        AdReqUtils.getInstance().setRecord(AdType.nativecustom, AdType.request, AdType.unknown, null, placementId);
    }

    public void showNativeAd() {
        // Returns if destroy ran after the request was made, for example after a click or close.
        if (atNatives == null) return;
        if (layout == null) {
            layout = new LinearLayout(activity);
            addview(layout);
            // Setting a click listener makes the layout clickable, so taps on the overlay's empty
            // area are consumed rather than passed to views underneath.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                }
            });
        }
        NativeAd nativeAd = atNatives.getNativeAd();
        if (nativeAd != null) {
            // Only one NativeAd is kept; the older one is destroyed before the new one replaces
            // it.
            if (mNativeAd != null) {
                mNativeAd.destory();
            }
            mNativeAd = nativeAd;
            nativeAd.setNativeEventListener(new ATNativeEventListener() {
                @Override
                public void onAdImpressed(ATNativeAdView view, ATAdInfo entity) {
                }

                @Override
                public void onAdClicked(ATNativeAdView view, ATAdInfo entity) {
                    RecordAd.record(activity, RecordAd.Type.NativeCustom, RecordAd.Action.click);
                    AdReqUtils.getInstance().setRecord(AdType.nativecustom, AdType.onclick, AdType.unknown, null, placementId);
                    // A click records the event and then removes the whole overlay through
                    // destroy.
                    destroy();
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
            mNativeAd.setDislikeCallbackListener(new ATNativeDislikeListener() {
                @Override
                public void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo entity) {
                    RecordAd.record(activity, RecordAd.Type.NativeCustom, RecordAd.Action.close);
                    destroy();
                }
            });
            // Reuses the existing ATNativeAdView but empties it, so content from a previous render
            // never stays alongside the new one.
            if (anyThinkNativeAdView == null) {
                anyThinkNativeAdView = new ATNativeAdView(activity);
            } else {
                anyThinkNativeAdView.removeAllViews();
            }
            // Adds the ad view to the layout only if it has no parent, which keeps repeated
            // renders from adding it twice.
            if (anyThinkNativeAdView.getParent() == null) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.gravity = Gravity.CENTER;
                layout.addView(anyThinkNativeAdView, layoutParams);
            }
            ATNativePrepareInfo nativePrepareInfo = null;
            boolean isNativeExpress = nativeAd.isNativeExpress();
            // Express ads render themselves into the container; otherwise the native_ad_custom
            // layout is inflated, filled from the ad material, and passed as the render view.
            if (isNativeExpress) {
                mNativeAd.renderAdContainer(anyThinkNativeAdView, null);
            } else {
                nativePrepareInfo = new ATNativePrepareExInfo();
                final View mSelfRenderView = LayoutInflater.from(activity).inflate(Utils.getLayoutId(activity, "native_ad_custom"), null);
                bindSelfRenderView(mNativeAd.getAdMaterial(), mSelfRenderView, nativePrepareInfo, ViewGroup.LayoutParams.WRAP_CONTENT);
                mNativeAd.renderAdContainer(anyThinkNativeAdView, mSelfRenderView);

            }
            // prepare is called for both kinds; nativePrepareInfo stays null for express ads, so
            // the SDK gets no click or view bindings in that case.
            mNativeAd.prepare(anyThinkNativeAdView, nativePrepareInfo);
            RecordAd.record(activity, RecordAd.Type.NativeCustom, RecordAd.Action.show);
            AdReqUtils.getInstance().setRecord(AdType.nativecustom, AdType.show, AdType.unknown, null, placementId);
        }
    }

    /**
     * Fills the self-render layout from the ad material and registers each filled view with
     * nativePrepareInfo, so the SDK can track clicks and the close button. height is applied to
     * whichever media view is inserted.
     */
    private void bindSelfRenderView(ATNativeMaterial adMaterial, View selfRenderView, ATNativePrepareInfo nativePrepareInfo, int height) {
        TextView titleView = selfRenderView.findViewById(Utils.getfindId(activity, "native_ad_title"));
        TextView textView = selfRenderView.findViewById(Utils.getfindId(activity, "native_ad_desc"));
        TextView ctaView = selfRenderView.findViewById(Utils.getfindId(activity, "native_ad_install_btn"));
        FrameLayout mediaView = selfRenderView.findViewById(Utils.getfindId(activity, "native_ad_content_image_area"));
        View mCloseView = selfRenderView.findViewById(Utils.getfindId(activity, "native_ad_close"));

        titleView.setText("");
        textView.setText("");
        ctaView.setText("");
        titleView.setText("");
        mediaView.removeAllViews();

        titleView.setVisibility(View.VISIBLE);
        textView.setVisibility(View.VISIBLE);
        ctaView.setVisibility(View.VISIBLE);
        mCloseView.setVisibility(View.VISIBLE);

        if (nativePrepareInfo == null) {
            nativePrepareInfo = new ATNativePrepareInfo();
        }
        List<View> clickViews = new ArrayList<>();
        String title = adMaterial.getTitle();
        String desc = adMaterial.getDescriptionText();
        adMaterial.getAdIconView();
        adMaterial.getIconImageUrl();
        String callToActionText = adMaterial.getCallToActionText();
        // Asks the SDK for a ready-made media view sized for the container; if that is null, the
        // video URL and then the main image URL are tried instead.
        View adMediaView = adMaterial.getAdMediaView(mediaView);
        adMaterial.getAdChoiceIconUrl();
        adMaterial.getAdFrom();
        adMaterial.getAdLogoView();

        titleView.setText(title);
        nativePrepareInfo.setTitleView(titleView);
        clickViews.add(titleView);
        textView.setText(desc);
        nativePrepareInfo.setDescView(textView);
        clickViews.add(textView);

        // An empty call-to-action hides the button, but it is still registered as the CTA view and
        // as a click view.
        if (!TextUtils.isEmpty(callToActionText)) {
            ctaView.setText(callToActionText);
        } else {
            ctaView.setVisibility(View.GONE);
        }
        nativePrepareInfo.setCtaView(ctaView);
        clickViews.add(ctaView);

        if (adMediaView != null) {
            // Detaches the SDK media view from any earlier parent, since a view with a parent
            // cannot be added to a second container.
            if (adMediaView.getParent() != null) {
                ((ViewGroup) adMediaView.getParent()).removeView(adMediaView);
            }
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, height);
            layoutParams.gravity = Gravity.CENTER;
            adMediaView.setLayoutParams(layoutParams);
            mediaView.addView(adMediaView, layoutParams);
            clickViews.add(adMediaView);

        } else if (!TextUtils.isEmpty(adMaterial.getVideoUrl())) {
            VideoView videoView = new VideoView(activity);
            videoView.setVideoURI(Uri.parse(adMaterial.getVideoUrl()));
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                }
            });
            // The VideoView is registered as a click view only, not as a main image view with
            // nativePrepareInfo.
            videoView.start();

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, height);
            layoutParams.gravity = Gravity.CENTER;
            videoView.setLayoutParams(layoutParams);
            mediaView.addView(videoView, layoutParams);
            clickViews.add(videoView);

        } else {
            ATNativeImageView imageView = new ATNativeImageView(activity);
            imageView.setImage(adMaterial.getMainImageUrl());

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, height);
            imageView.setLayoutParams(layoutParams);
            mediaView.addView(imageView, layoutParams);

            nativePrepareInfo.setMainImageView(imageView);
            clickViews.add(imageView);

        }

        // Gives the ad-choice badge a fixed 40dp by 10dp size.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(dip2px(40f), dip2px(10f));
        nativePrepareInfo.setChoiceViewLayoutParams(layoutParams);
        nativePrepareInfo.setCloseView(mCloseView);

        //Set the native ad click area
        nativePrepareInfo.setClickViewList(clickViews);

        // showNativeAd always passes an ATNativePrepareExInfo, so here only the description text
        // is registered as a creative click area.
        if (nativePrepareInfo instanceof ATNativePrepareExInfo) {
            List<View> creativeClickList = new ArrayList<>();
            creativeClickList.add(textView);

            ((ATNativePrepareExInfo) nativePrepareInfo).setCreativeClickViewList(creativeClickList);
        }

    }

    /**
     * Converts the JSON layout into pixel size and margins and adds the view on top of the
     * Activity content. Any parse error is swallowed, so the view is not attached and later ads
     * render into a layout that is off screen.
     */
    private void addview(View view) {
        int decorWidth = activity.getWindow().getDecorView().getWidth();//获取屏幕实际尺寸
        int decorHeight = activity.getWindow().getDecorView().getHeight();//获取屏幕实际尺寸
        try {
            JSONObject jsResult = new JSONObject(jsonstr);
            JSONObject winJSON = jsResult.getJSONObject("winSize");
            int winWidth = winJSON.getInt("width");
            int winHeight = winJSON.getInt("height");

            JSONObject nowSize = jsResult.getJSONObject("nowSize");
            int nowWidth = nowSize.getInt("width");
            int nowHeight = nowSize.getInt("height");

            JSONObject nowPos = jsResult.getJSONObject("nowPos");
            int nowPosX = nowPos.getInt("x");
            // nowPos is measured from the window centre with y pointing up; these two lines shift
            // it to a top-left origin with y pointing down.
            int nowX = nowPosX + winWidth / 2;
            int nowPosY = nowPos.getInt("y");
            int nowY = winHeight / 2 - nowPosY;

            // Both axes use the height ratio. Example: winSize 600x1200, decor 1080x2160 gives
            // scale 1.8. nowSize 500x400 becomes 900x720. nowPos (-250, 100) gives nowX 50 and
            // nowY 500, so the margins are 90 and 900.
            float scale = (float) decorHeight / winHeight;
            int scaledWidth = (int) (nowWidth * scale);//更新后宽度
            int resultW = scaledWidth <= decorWidth ? scaledWidth : decorWidth;//最小值使用
            int marginLeft = (int) (nowX * scale);//更新后LEFT
            int scaledHeight = (int) (nowHeight * scale);//更新后高度
            // Height is capped at half the decor height and width at the full decor width; in the
            // example above, 720 stays under the 1080 cap.
            int resultH = scaledHeight <= decorHeight / 2 ? scaledHeight : decorHeight / 2;//最小值使用
            int marginTop = (int) (nowY * scale);//更新后TOP

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(resultW, resultH);
            params.leftMargin = marginLeft >= 0 ? marginLeft : 0;//值修饰,防止出现负数
            params.topMargin = marginTop >= 0 ? marginTop : 0;//值修饰,防止出现负数
            // The overlay starts hidden only when adtype is non-zero and SdkManager.isshowspot is
            // set; the flag is then cleared, so it affects at most one placement.
            view.setVisibility(jsResult.getInt("adtype") != 0 && SdkManager.isshowspot ? View.GONE : View.VISIBLE);
            activity.addContentView(view, params);
            SdkManager.isshowspot = false;
        } catch (Exception e) {
        }
    }

    /**
     * Releases the ad view, detaches listeners from the loader, destroys the NativeAd and removes
     * the layout from its parent. Nulling each field lets showNativeAd and the visibility setters
     * detect that nothing is shown.
     */
    public void destroy() {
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
            layout.removeAllViews();
            if (layout.getParent() != null) ((ViewGroup) layout.getParent()).removeView(layout);
            layout = null;
        }
    }

    /**
     * setGONE and setVISIBLE toggle only the overlay; both do nothing once destroy has run.
     */
    public void setGONE() {
        if (layout != null) layout.setVisibility(View.GONE);
    }

    public void setVISIBLE() {
        if (layout != null) layout.setVisibility(View.VISIBLE);
    }

    /**
     * Rounds to the nearest pixel, for example 10dp at density 2.75 gives 27.5 + 0.5 = 28px. Needs
     * activity to be set by setCustomShow first.
     */
    public int dip2px(float dpValue) {
        final float scale = activity.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
