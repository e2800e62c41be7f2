/* Stand-in for the TopOn (AnyThink) ad SDK, which is not served: only what the loaders call. */
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.AdStandIn;

import java.util.HashSet;
import java.util.Set;

/** Loads every registered placement, and loads a placement again once its ad closes. */
public class ATInterstitialAutoAd {
    private static final Set<String> ready = new HashSet<>();
    private static ATInterstitialAutoLoadListener loadListener;

    public static void init(Context context, String[] placementIds, ATInterstitialAutoLoadListener listener) {
        loadListener = listener;
        for (String placementId : placementIds) {
            load(placementId);
        }
    }

    private static void load(final String placementId) {
        AdStandIn.load(new AdStandIn.Answer() {
            @Override
            public void fill() {
                ready.add(placementId);
                loadListener.onInterstitialAutoLoaded(placementId);
            }

            @Override
            public void fail(AdError error) {
                loadListener.onInterstitialAutoLoadFail(placementId, error);
            }
        });
    }

    public static boolean isAdReady(String placementId) {
        return ready.contains(placementId);
    }

    public static void show(Activity activity, final String placementId, final ATInterstitialAutoEventListener listener) {
        ready.remove(placementId);
        final ATAdInfo info = new ATAdInfo(placementId);
        AdStandIn.showInterstitial(activity, placementId, new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialAdClicked(info);
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialAdClose(info);
                load(placementId);
            }
        });
        listener.onInterstitialAdShow(info);
    }
}
