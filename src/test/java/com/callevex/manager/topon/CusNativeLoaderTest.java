/*
 * Checks how a custom native ad is laid out from the JSON that the game passes to setCustomShow.
 * The rectangle is given in winSize units and is scaled to the real window. The view can be hidden
 * and shown again, and a click or a close sends an event and detaches it. After a spot, the next
 * placement is expected to stay hidden once and to have its size capped to the window.
 */
package com.callevex.manager.topon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.callevex.manager.SdkManager;
import com.game.main.AppTest;
import com.game.main.GameMain;

import org.junit.Test;

public class CusNativeLoaderTest extends AppTest {
    /**
     * The window here is 1000 units high, so every size and margin below is multiplied by
     * decorHeight/1000. The rectangle is 200 by 100 units, and the test expects left and top
     * margins of 150 and 300 units.
     */
    private static final String JSON = "{\"adtype\":1,\"winSize\":{\"width\":500,\"height\":1000},"
            + "\"nowSize\":{\"width\":200,\"height\":100},\"nowPos\":{\"x\":-100,\"y\":200,\"z\":0}}";

    private int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    private static ViewGroup placed(GameMain game) {
        // The newest placement is the last child of the content frame.
        return (ViewGroup) content(game).getChildAt(content(game).getChildCount() - 1);
    }

    @Test
    public void customNativeIsPlacedAtTheGivenRectangleScaledToTheWindow() {
        GameMain game = startGameMain();
        CusNativeLoader.getInstance().setCustomShow(game, JSON);
        idle(100);
        View decor = game.getWindow().getDecorView();
        // If the decor had zero height, every expected value would be 0 and the checks below would
        // prove nothing.
        assertTrue(decor.getHeight() > 0);
        // With a decor 1600 px high, scale is 1.6, so the test expects width 320, height 160, left
        // margin 240 and top margin 480.
        float scale = decor.getHeight() / 1000f;
        ViewGroup layout = placed(game);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout.getLayoutParams();
        assertEquals((int) (200 * scale), params.width);
        assertEquals((int) (100 * scale), params.height);
        assertEquals((int) (150 * scale), params.leftMargin);
        assertEquals((int) (300 * scale), params.topMargin);
        assertEquals("AD b0000000000005", ((TextView) layout.findViewById(id("native_ad_title"))).getText().toString());
        CusNativeLoader.getInstance().setGONE();
        assertEquals(View.GONE, layout.getVisibility());
        CusNativeLoader.getInstance().setVISIBLE();
        assertEquals(View.VISIBLE, layout.getVisibility());
        // A click must both send NativeCustom_click and remove the view from its parent.
        layout.findViewById(id("native_ad_title")).performClick();
        assertTrue(events().contains("NativeCustom_click"));
        assertNull(layout.getParent());
    }

    @Test
    public void afterASpotTheNextPlacementIsHiddenOnceAndItsSizeCapped() {
        GameMain game = startGameMain();
        SdkManager.getInstance().showSpot();
        // Asks for 5000 by 5000 units, far beyond the window, so the size cap applies.
        String big = JSON.replace("\"width\":200,\"height\":100", "\"width\":5000,\"height\":5000");
        CusNativeLoader.getInstance().setCustomShow(game, big);
        idle(100);
        View decor = game.getWindow().getDecorView();
        // The first placement after a spot stays GONE, is capped at the full decor width and half
        // the decor height, and clears the spot flag so the hiding happens just once.
        assertEquals(View.GONE, placed(game).getVisibility());
        assertEquals(decor.getWidth(), placed(game).getLayoutParams().width);
        assertEquals(decor.getHeight() / 2, placed(game).getLayoutParams().height);
        assertFalse(SdkManager.isshowspot);

        // A second placement with the same oversized JSON is shown normally and is closed through
        // its close view.
        CusNativeLoader.getInstance().setCustomShow(game, big);
        idle(100);
        ViewGroup layout = placed(game);
        assertEquals(View.VISIBLE, layout.getVisibility());
        layout.findViewById(id("native_ad_close")).performClick();
        assertTrue(events().contains("NativeCustom_close"));
        assertNull(layout.getParent());
    }
}
