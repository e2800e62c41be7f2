/*
 * Contract each ad provider implements: init receives the Activity, then banner, splash and spot
 * calls take a container ViewGroup.
 */
package com.callevex.manager;

import android.app.Activity;
import android.view.ViewGroup;

public interface ISdk {
    void init(Activity activity);
    void showBanner(ViewGroup adLayout);
    void closeBanner(ViewGroup adLayout);
    void showSplash(ViewGroup adLayout);
    void showSpot(ViewGroup adLayout);
    void loadSpot();
    void onDestory();

}
