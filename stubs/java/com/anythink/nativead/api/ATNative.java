/* Stand-in for the TopOn (AnyThink) ad SDK, which is not served: only what the loaders call. */
package com.anythink.nativead.api;

import android.content.Context;

import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.AdStandIn;

import java.util.Map;

public class ATNative {
    private final String placementId;
    private ATNativeNetworkListener listener;
    private NativeAd nativeAd;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
    }

    public void makeAdRequest() {
        AdStandIn.load(new AdStandIn.Answer() {
            @Override
            public void fill() {
                nativeAd = new NativeAd(placementId);
                if (listener != null) listener.onNativeAdLoaded();
            }

            @Override
            public void fail(AdError error) {
                if (listener != null) listener.onNativeAdLoadFail(error);
            }
        });
    }

    /** Hands the loaded ad over once; null when none is loaded. */
    public NativeAd getNativeAd() {
        NativeAd ad = nativeAd;
        nativeAd = null;
        return ad;
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(nativeAd != null);
    }

    public void setAdListener(ATNativeNetworkListener listener) {
        this.listener = listener;
    }

    public void setAdSourceStatusListener(Object listener) {
    }
}
