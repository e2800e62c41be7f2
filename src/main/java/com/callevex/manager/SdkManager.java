package com.callevex.manager;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.callevex.sdk.Configure;

/**
 * Picks the ISdk named by the setting "sdk" and hands the ad calls on to it, with one banner
 * container at the bottom of the activity.
 */
public class SdkManager {
    /**
     * Set while a spot is up; CusNativeLoader hides its next adtype != 0 placement and resets it.
     */
    public static boolean isshowspot = false;

    private static SdkManager sdkManager;
    private ISdk sdk;
    private FrameLayout bannerLayout;

    public static SdkManager getInstance() {
        if (sdkManager == null) {
            sdkManager = new SdkManager();
        }
        return sdkManager;
    }

    public void init(Activity activity) {
        String name = Configure.getString(activity, "sdk");
        if ("toponnative".equals(name)) {
            sdk = TopOnNativeSdk.getInstance();
        } else if ("toponcross".equals(name)) {
            sdk = ToponCrossSdk.getInstance();
        } else {
            sdk = TopOnSdk.getInstance();
        }
        // BannerNativeLoader casts the container's LayoutParams to FrameLayout's.
        bannerLayout = new FrameLayout(activity);
        activity.addContentView(bannerLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        sdk.init(activity);
    }

    public void showBanner() {
        sdk.showBanner(bannerLayout);
    }

    public void closeBanner() {
        sdk.closeBanner(bannerLayout);
    }

    public void showSplash() {
        sdk.showSplash(bannerLayout);
    }

    public void showSpot() {
        isshowspot = true;
        sdk.showSpot(bannerLayout);
    }
}
