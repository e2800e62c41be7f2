/*
 * A lazily created single instance that passes ad calls to BannerLoader and InterLoader, using the
 * Activity that init stores. init also calls InterLoader.showad at once, so a spot display is
 * requested during initialisation as well as on each showSpot. A splash starts the SplashLoader
 * activity with a "type" extra of 1. loadSpot and onDestory are empty.
 */
package com.callevex.manager;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.callevex.manager.topon.BannerLoader;
import com.callevex.manager.topon.InterLoader;
import com.callevex.manager.topon.SplashLoader;

public class TopOnSdk implements ISdk {
    /**
     * This key is passed to Configure.getIdModel by BannerLoader to look up the placement ids for
     * this provider.
     */
    public static String TAG = "taptap";

    private static TopOnSdk topOnSdk;
    private Activity activity;

    public static TopOnSdk getInstance() {
        if (topOnSdk == null) {
            topOnSdk = new TopOnSdk();
        }
        return topOnSdk;
    }
    @Override
    public void init(Activity activity) {
        this.activity = activity;
        InterLoader.getInstance().showad(activity);
    }

    @Override
    public void showBanner(ViewGroup adLayout) {
        BannerLoader.getInstance().load(this.activity, adLayout);
    }

    @Override
    public void closeBanner(ViewGroup adLayout) {
        BannerLoader.getInstance().destory(adLayout);
    }

    @Override
    public void showSplash(ViewGroup adLayout) {
        Intent intent = new Intent(this.activity, SplashLoader.class);
        intent.putExtra("type", 1);
        this.activity.startActivity(intent);
    }

    @Override
    public void showSpot(ViewGroup adLayout) {
        InterLoader.getInstance().showad(this.activity);
    }

    @Override
    public void loadSpot() {

    }

    @Override
    public void onDestory() {

    }
}
