/*
 * Keeps the Application in a static field so that code with no context of its own, such as
 * Configure, can reach one.
 */
package com.game.main;

import android.app.Application;
import android.content.Context;

public class CmgameApplication extends Application {
    public static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
    }
}
