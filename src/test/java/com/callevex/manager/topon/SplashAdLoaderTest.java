package com.callevex.manager.topon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.anythink.core.api.ATSDK;
import com.game.main.AppTest;
import com.game.main.GameMain;

import org.junit.Test;

public class SplashAdLoaderTest extends AppTest {
    private int completed;
    private final SplashAdLoader.OnShowAdCompleteListener listener = () -> completed++;

    @Test
    public void inAppSplashShowsOverTheScreenOnceReadyAndEndsOnce() {
        GameMain game = startGameMain();
        SplashAdLoader.getInstance().load(game, listener);
        idle(100);
        assertTrue(events().contains("Splash_ready"));
        int children = content(game).getChildCount();
        SplashAdLoader.getInstance().load(game, listener);
        ViewGroup frame = (ViewGroup) content(game).getChildAt(children);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, frame.getLayoutParams().height);
        assertEquals(1, frame.getChildCount());
        idle(5100);
        assertEquals(1, completed);
        assertNull(frame.getParent());
        idle(6000);
        assertEquals(1, completed);

        SplashAdLoader.getInstance().load(game, listener);
        ((ViewGroup) content(game).getChildAt(children)).getChildAt(0).performClick();
        assertTrue(events().contains("Splash_click"));
        assertEquals(2, completed);
    }

    @Test
    public void noFillHandsOverToTheNativeSplashWhoseEndEndsIt() {
        GameMain game = startGameMain();
        ATSDK.init(app, "", "");
        SplashAdLoader.getInstance().load(game, listener);
        ATSDK.init(app, "a0000000000001", "");
        idle(100);
        assertTrue(events().contains("NativeSplash_show"));
        assertEquals(0, completed);
        idle(5000);
        assertEquals(1, completed);
    }
}
