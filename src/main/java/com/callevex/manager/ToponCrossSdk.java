/*
 * A lazily created single instance that passes banner and spot calls to BannerCrossView and
 * SpotsCrossView. Each of these is fetched for the Activity that init stores, and the layouts
 * passed in are not used. A splash starts the SplashLoader activity with a "type" extra of 1.
 * loadSpot and onDestory are empty.
 */
package com.callevex.manager;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.callevex.cross.BannerCrossView;
import com.callevex.cross.SpotsCrossView;
import com.callevex.manager.topon.SplashLoader;

public class ToponCrossSdk implements ISdk {

    private static ToponCrossSdk toponCrossSdk;
    private Activity activity;

    public static ToponCrossSdk getInstance() {
        if (toponCrossSdk == null) {
            toponCrossSdk = new ToponCrossSdk();
        }
        return toponCrossSdk;
    }
    @Override
    public void init(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void showBanner(ViewGroup adLayout) {
        // getInstance receives the stored activity on every call, so init has to come first.
        BannerCrossView.getInstance(this.activity).showBannerCross();
    }

    @Override
    public void closeBanner(ViewGroup adLayout) {
        BannerCrossView.getInstance(this.activity).closeBannerCross();
    }

    @Override
    public void showSplash(ViewGroup adLayout) {
        Intent intent = new Intent(this.activity, SplashLoader.class);
        intent.putExtra("type", 1);
        this.activity.startActivity(intent);
    }

    @Override
    public void showSpot(ViewGroup adLayout) {
        SpotsCrossView.getInstance(this.activity).showSpotsCross();
    }

    @Override
    public void loadSpot() {

    }

    @Override
    public void onDestory() {

    }
}
