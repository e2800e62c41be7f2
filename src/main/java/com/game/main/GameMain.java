package com.game.main;

import android.app.Activity;
import android.os.Bundle;

import com.callevex.manager.SdkManager;

/**
 * The game's main screen; the game itself is not part of this layer. It sets the ad layer going.
 */
public class GameMain extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkManager.getInstance().init(this);
        SdkManager.getInstance().showBanner();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back to the foreground: the splash with type 1.
        SdkManager.getInstance().showSplash();
    }
}
