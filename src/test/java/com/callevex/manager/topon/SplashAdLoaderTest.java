/*
 * Checks the in-app splash that SplashAdLoader lays over a GameMain. Once the ad is ready it fills
 * the screen, and it ends by calling the listener one time, whether it times out, is clicked,
 * hands over to the native splash, or has no id to load. When two loads are made, the splash
 * appears only on the activity passed last.
 */
package com.callevex.manager.topon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.anythink.core.api.ATSDK;
import com.callevex.sdk.TestConfig;
import com.game.main.AppTest;
import com.game.main.GameMain;

import java.util.Collections;

import org.junit.Test;

public class SplashAdLoaderTest extends AppTest {
    /**
     * Counts listener calls, so each test can catch a splash that ends twice or never ends.
     */
    private int completed;
    private final SplashAdLoader.OnShowAdCompleteListener listener = () -> completed++;

    @Test
    public void inAppSplashShowsOverTheScreenOnceReadyAndEndsOnce() {
        GameMain game = startGameMain();
        // The splash frame is expected to be the first child added after these.
        int children = content(game).getChildCount();
        SplashAdLoader.getInstance().load(game, listener);
        idle(100);
        assertTrue(events().contains("Splash_ready"));
        ViewGroup frame = (ViewGroup) content(game).getChildAt(children);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, frame.getLayoutParams().height);
        assertEquals(1, frame.getChildCount());
        // About 5 s after it is ready, the splash has ended and detached itself. The further 6 s
        // show that it does not end a second time.
        idle(5000);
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
    public void aLaterLoadShowsOnItsOwnScreen() {
        GameMain first = startGameMain();
        GameMain second = startGameMain();
        idle(100);
        int firstChildren = content(first).getChildCount();
        int secondChildren = content(second).getChildCount();
        SplashAdLoader.getInstance().load(first, listener);
        SplashAdLoader.getInstance().load(second, listener);
        idle(100);
        // Only the activity passed last gets a frame; the first keeps its child count.
        assertEquals(firstChildren, content(first).getChildCount());
        assertEquals(secondChildren + 1, content(second).getChildCount());
    }

    @Test
    public void aPreloadWithoutFillLeavesTheShownSplashAlone() {
        GameMain game = startGameMain();
        int children = content(game).getChildCount();
        SplashAdLoader.getInstance().load(game, listener);
        // Re-initialising the SDK after the load has started must not disturb the splash already
        // shown: it still ends once, 5 s later.
        ATSDK.init(app, "", "");
        idle(100);
        assertEquals(0, completed);
        assertEquals(children + 1, content(game).getChildCount());
        idle(5000);
        assertEquals(1, completed);
    }

    @Test
    public void noFillHandsOverToTheNativeSplashWhoseEndEndsItEachTime() {
        GameMain game = startGameMain();
        for (int round = 1; round <= 2; round++) {
            // The load runs with empty SDK ids, and the SDK is re-initialised before the looper
            // moves on. The test expects this to hand over to the native splash.
            ATSDK.init(app, "", "");
            SplashAdLoader.getInstance().load(game, listener);
            ATSDK.init(app, "a0000000000001", "");
            idle(100);
            // Each round adds one NativeSplash_show, and the listener count stays one behind until
            // the native splash ends 5 s later. The second round shows that the first hand-over
            // did not leave the path used up.
            assertEquals(round, Collections.frequency(events(), "NativeSplash_show"));
            assertEquals(round - 1, completed);
            idle(5000);
            assertEquals(round, completed);
        }
    }

    @Test
    public void noSplashIdEndsTheSplashAtOnce() throws Exception {
        TestConfig.set("taptap.spsid", "");
        SplashAdLoader.getInstance().load(startGameMain(), listener);
        // There is no idle before this check: with an empty splash id, the splash ends within the
        // load call itself.
        assertEquals(1, completed);
    }

    @Test
    public void noFillWithoutANativeIdEndsTheSplash() throws Exception {
        TestConfig.set("taptap.nativeid", "");
        ATSDK.init(app, "", "");
        SplashAdLoader.getInstance().load(startGameMain(), listener);
        idle(100);
        // With no fill and no native id, the splash ends within 100 ms without showing anything.
        assertEquals(1, completed);
    }
}
