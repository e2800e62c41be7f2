/* Stand-in for the TopOn (AnyThink) ad SDK, which is not served: only what the loaders call. */
package com.anythink.banner.api;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.AdStandIn;

/** A filled banner is a blue block (a tap is a click) with a grey close control. */
public class ATBannerView extends FrameLayout {
    private String placementId;
    private ATBannerListener listener;
    private boolean destroyed;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdStandIn.load(new AdStandIn.Answer() {
            @Override
            public void fill() {
                if (destroyed) return;
                final ATAdInfo info = new ATAdInfo(placementId);
                removeAllViews();
                addView(AdStandIn.view(getContext(), "AD " + placementId, Color.rgb(0x15, 0x65, 0xC0), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onBannerClicked(info);
                    }
                }), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                addView(AdStandIn.view(getContext(), " X ", Color.DKGRAY, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onBannerClose(info);
                    }
                }), new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
                listener.onBannerLoaded();
                listener.onBannerShow(info);
            }

            @Override
            public void fail(AdError error) {
                if (!destroyed) listener.onBannerFailed(error);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
