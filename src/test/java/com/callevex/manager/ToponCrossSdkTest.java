/*
 * Checks the cross-promotion path chosen by setting "sdk" to "toponcross". A banner and a spot
 * each show one item from the "cross" settings, send show and click records to the back end, open
 * the item's URL on click, and go away when closed. Each record check waits on the back end for
 * the next adRecord request, so the records must arrive in the order they are asserted.
 */
package com.callevex.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callevex.sdk.TestConfig;
import com.game.main.AppTest;
import com.game.main.GameMain;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class ToponCrossSdkTest extends AppTest {
    @Before
    public void crossSdk() throws Exception {
        // Runs after AppTest's setup has re-read the shipped settings, so this choice of sdk lasts
        // for this test only.
        TestConfig.set("sdk", "toponcross");
    }

    private static String record() throws Exception {
        // Waits up to 5 s per request for the next adRecord request, dropping any other requests
        // before it, and joins its type, action and advertId.
        JSONObject record = next("/app/events/adRecord").json();
        return record.getString("type") + " " + record.getString("action") + " " + record.getString("advertId");
    }

    @Test
    public void crossBannerAndSpotPromoteTheItemsInTurnAndOpenTheirUrls() throws Exception {
        GameMain game = startGameMain();
        // The banner is expected to show the first cross item as soon as GameMain starts, with its
        // show record sent at the same time.
        TextView banner = withText(content(game), "Star Merge");
        assertEquals("cross_banner show Star Merge", record());
        banner.performClick();
        // The click opens the item's URL through an ACTION_VIEW intent and then sends an onclick
        // record.
        Intent open = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://games.example/star-merge", open.getDataString());
        assertEquals("cross_banner onclick Star Merge", record());
        SdkManager.getInstance().closeBanner();
        assertNull(withText(content(game), "Star Merge"));

        // The spot promotes the next item in the list rather than the one the banner showed.
        SdkManager.getInstance().showSpot();
        assertNotNull(withText(content(game), "Tile Quest"));
        assertEquals("cross_spot show Tile Quest", record());
        // The spot is closed through its 关闭 label.
        withText(content(game), "关闭").performClick();
        assertNull(withText(content(game), "Tile Quest"));
    }

    @Test
    public void withNoCrossItemsNothingShows() throws Exception {
        TestConfig.set("cross", new JSONArray());
        GameMain game = startGameMain();
        // With an empty cross list, showSpot adds nothing: content keeps its one child, and that
        // child stays empty.
        SdkManager.getInstance().showSpot();
        assertEquals(1, content(game).getChildCount());
        assertEquals(0, ((ViewGroup) content(game).getChildAt(0)).getChildCount());
    }
}
