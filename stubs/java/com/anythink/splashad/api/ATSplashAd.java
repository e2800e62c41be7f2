/* Stand-in for the TopOn (AnyThink) ad SDK, which is not served: only what the loaders call. */
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.AdStandIn;

/** A shown splash is a green block in the container; it dismisses itself after 5 s, or at once when tapped. */
public class ATSplashAd {
    private final String placementId;
    private final ATSplashExListener listener;
    private boolean ready;
    private boolean destroyed;
    private Runnable dismiss;

    /**
     * The context, fetchAdTimeout and defaultAdSourceConfig arguments are ignored in this stub, so
     * a load never times out: onAdLoadTimeout is never called and onAdLoaded always gets false,
     * unlike TopOn, which uses fetchAdTimeout as the load time limit.
     */
    public ATSplashAd(Context context, String placementId, ATSplashExListener listener, int fetchAdTimeout, String defaultAdSourceConfig) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public boolean isAdReady() {
        return ready;
    }

    public void loadAd() {
        AdStandIn.load(new AdStandIn.Answer() {
            @Override
            public void fill() {
                if (destroyed) return;
                ready = true;
                listener.onAdLoaded(false);
            }

            @Override
            public void fail(AdError error) {
                if (!destroyed) listener.onNoAdError(error);
            }
        });
    }

    public void show(Activity activity, ViewGroup container) {
        ready = false;
        final ATAdInfo info = new ATAdInfo(placementId);
        final View view = AdStandIn.view(activity, "AD " + placementId, Color.rgb(0x2E, 0x7D, 0x32), null);
        dismiss = new Runnable() {
            @Override
            public void run() {
                AdStandIn.MAIN.removeCallbacks(this);
                if (view.getParent() == null) return;
                ((ViewGroup) view.getParent()).removeView(view);
                listener.onAdDismiss(info, new ATSplashAdExtraInfo());
            }
        };
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick(info);
                dismiss.run();
            }
        });
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onAdShow(info);
        AdStandIn.MAIN.postDelayed(dismiss, 5000);
    }

    public void onDestory() {
        destroyed = true;
        if (dismiss != null) AdStandIn.MAIN.removeCallbacks(dismiss);
    }
}
