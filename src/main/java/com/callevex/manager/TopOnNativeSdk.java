/*
 * A lazily created single instance that passes ad calls to native-style loaders, using the
 * Activity that init stores. Banners go through BannerNativeLoader and spots through NativeLoader.
 * A splash starts the SplashLoader activity with a "type" extra of 1. init must run before any
 * show call, because every one of them uses the stored activity. loadSpot and onDestory do
 * nothing.
 */
package com.callevex.manager;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.callevex.manager.topon.BannerNativeLoader;
import com.callevex.manager.topon.NativeLoader;
import com.callevex.manager.topon.SplashLoader;

public class TopOnNativeSdk implements ISdk {

    private static TopOnNativeSdk topOnNativeSdk;
    private Activity activity;

    public static TopOnNativeSdk getInstance() {
        if (topOnNativeSdk == null) {
            topOnNativeSdk = new TopOnNativeSdk();
        }
        return topOnNativeSdk;
    }
    @Override
    public void init(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void showBanner(ViewGroup adLayout) {
        BannerNativeLoader.getInstance().setBannerShow(this.activity, adLayout);
    }

    @Override
    public void closeBanner(ViewGroup adLayout) {
        // The layout argument is ignored, because the loader's own destory call clears whatever
        // banner it holds.
        BannerNativeLoader.getInstance().destory();
    }

    @Override
    public void showSplash(ViewGroup adLayout) {
        Intent intent = new Intent(this.activity, SplashLoader.class);
        intent.putExtra("type", 1);
        this.activity.startActivity(intent);
    }

    @Override
    public void showSpot(ViewGroup adLayout) {
        NativeLoader.getInstance().load(this.activity);
    }

    @Override
    public void loadSpot() {

    }

    @Override
    public void onDestory() {

    }
}
