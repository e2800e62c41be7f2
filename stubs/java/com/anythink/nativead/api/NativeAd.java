/* Stand-in for the TopOn (AnyThink) ad SDK, which is not served: only what the loaders call. */
package com.anythink.nativead.api;

import android.view.View;

import com.anythink.core.api.ATAdInfo;

/** prepare() turns a tap on a click view into a click and a tap on the close view into a close. */
public class NativeAd {
    private final String placementId;
    private ATNativeEventListener eventListener;
    private ATNativeDislikeListener dislikeListener;

    NativeAd(String placementId) {
        this.placementId = placementId;
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        eventListener = listener;
    }

    public void setDislikeCallbackListener(ATNativeDislikeListener listener) {
        dislikeListener = listener;
    }

    public boolean isNativeExpress() {
        // Always false in this stub, so callers never take the express-render path; the real SDK
        // answers by the kind of ad that loaded.
        return false;
    }

    public ATNativeMaterial getAdMaterial() {
        return new ATNativeMaterial(placementId);
    }

    public void renderAdContainer(ATNativeAdView view, View selfRenderView) {
        if (selfRenderView != null) view.addView(selfRenderView);
    }

    public void prepare(final ATNativeAdView view, ATNativePrepareInfo info) {
        final ATAdInfo adInfo = new ATAdInfo(placementId);
        if (info != null) {
            for (View clickView : info.clickViewList) {
                clickView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (eventListener != null) eventListener.onAdClicked(view, adInfo);
                    }
                });
            }
            if (info.closeView != null) {
                info.closeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dislikeListener != null) dislikeListener.onAdCloseButtonClick(view, adInfo);
                    }
                });
            }
        }
        if (eventListener != null) eventListener.onAdImpressed(view, adInfo);
    }

    public void destory() {
        eventListener = null;
        dislikeListener = null;
    }
}
