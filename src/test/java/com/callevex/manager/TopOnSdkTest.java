/*
 * Without setting sdk, checks the banner and interstitial path shown through ATBannerView. It
 * inspects views in the activity content, the recorded event names starting with "Banner_" and
 * "Spot_", and the adRecord requests sent to "/app/events/adRecord". Fallbacks to CrossView items
 * are found by their text.
 */
package com.callevex.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATSDK;
import com.callevex.manager.topon.InterLoader;
import com.callevex.sdk.TestConfig;
import com.game.main.AppTest;
import com.game.main.GameMain;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class TopOnSdkTest extends AppTest {
    /**
     * Child 0 of the content is the container that SdkManager.init adds before any other view.
     */
    private static ViewGroup bannerContainer(GameMain game) {
        return (ViewGroup) content(game).getChildAt(0);
    }

    @Test
    public void bannerIsShownAtItsSizeAndItsRequestShowAndClickReported() throws Exception {
        GameMain game = startGameMain();
        idle(100);
        ATBannerView banner = (ATBannerView) bannerContainer(game).getChildAt(0);
        assertEquals(game.getResources().getDisplayMetrics().widthPixels, banner.getLayoutParams().width);
        // 60 dp in pixels. Math.round matches dip2px's +0.5 truncation for positive values:
        // density 2.625 gives 157.5, and both round it to 158.
        assertEquals(Math.round(60 * game.getResources().getDisplayMetrics().density), banner.getLayoutParams().height);
        assertTrue(events().containsAll(List.of("Banner_req", "Banner_show")));
        withText(banner, "AD b0000000000001").performClick();
        assertTrue(events().contains("Banner_click"));
        JSONObject click;
        // Reads adRecord requests until one has action "onclick", then checks that its type and
        // advertId name the clicked banner.
        do {
            click = next("/app/events/adRecord").json();
        } while (!click.getString("action").equals("onclick"));
        assertEquals("banner b0000000000001", click.getString("type") + " " + click.getString("advertId"));
    }

    @Test
    public void closedBannerComesBackAfterRefTimeUnlessClosedByTheGame() {
        GameMain game = startGameMain();
        idle(100);
        ATBannerView banner = (ATBannerView) bannerContainer(game).getChildAt(0);
        withText(banner, " X ").performClick();
        // The ad's own " X " empties the container, and the same view comes back between 14900 and
        // 15100 ms later. Below, a closeBanner right after the close keeps it away for the whole
        // 16000 ms.
        assertEquals(0, bannerContainer(game).getChildCount());
        idle(14900);
        assertEquals(0, bannerContainer(game).getChildCount());
        idle(200);
        assertEquals(banner, bannerContainer(game).getChildAt(0));

        withText(banner, " X ").performClick();
        SdkManager.getInstance().closeBanner();
        idle(16000);
        assertEquals(0, bannerContainer(game).getChildCount());
    }

    @Test
    public void failedBannerEmptiesItsContainerAndShowsTheCrossBannerWhenBannerPlayIsOn() throws Exception {
        // With ATSDK initialised with empty strings, the banner is reported as failed, its
        // container stays empty and the "Star Merge" cross item shows.
        ATSDK.init(app, "", "");
        GameMain game = startGameMain();
        idle(100);
        assertEquals(0, bannerContainer(game).getChildCount());
        assertTrue(events().contains("Banner_fail"));
        assertTrue(withText(content(game), "Star Merge") != null);

        // With both switches off, a second activity's content has no "Star Merge".
        TestConfig.set("crossSwitch.bannerPlay", false);
        TestConfig.set("crossSwitch.morePlay", false);
        GameMain second = startGameMain();
        idle(100);
        assertEquals(null, withText(content(second), "Star Merge"));
    }

    @Test
    public void interstitialLoadsAtInitShowsWhenReadyAndLoadsTheNextOnClose() {
        GameMain game = startGameMain();
        // One interstitial request is made at init, before any showSpot.
        assertEquals(1, Collections.frequency(events(), "Spot_req"));
        SdkManager.getInstance().showSpot();
        assertTrue(SdkManager.isshowspot);
        assertTrue(events().contains("Spot_show"));
        TextView ad = withText(content(game), "AD b0000000000002");
        ad.performClick();
        assertTrue(events().contains("Spot_click"));
        withText((View) ad.getParent(), " X ").performClick();
        assertEquals(null, withText(content(game), "AD b0000000000002"));
        assertTrue(events().contains("Spot_close"));
        // Right after a close the next ad is requested but not yet shown, so this showSpot adds
        // nothing; after 100 ms idle the next showSpot does show it.
        SdkManager.getInstance().showSpot();
        assertEquals(null, withText(content(game), "AD b0000000000002"));
        assertEquals(2, Collections.frequency(events(), "Spot_req"));
        idle(100);
        SdkManager.getInstance().showSpot();
        assertTrue(withText(content(game), "AD b0000000000002") != null);
    }

    @Test
    public void failedInterstitialShowsTheCrossSpotWhenMorePlayIsOn() {
        ATSDK.init(app, "", "");
        GameMain game = startGameMain();
        idle(100);
        assertTrue(events().contains("Spot_fail"));
        // The fallback is SpotsCrossView's overlay, found by the text of its close button;
        // clicking it removes the overlay.
        TextView close = withText(content(game), "关闭");
        close.performClick();
        assertEquals(null, withText(content(game), "关闭"));

        // A second activity gets a SpotsCrossView of its own, since getInstance replaces the
        // instance for a new activity. Its overlay appears in the new content, and none returns to
        // the first.
        GameMain second = startGameMain();
        idle(100);
        assertEquals(null, withText(content(game), "关闭"));
        assertTrue(withText(content(second), "关闭") != null);
    }

    @Test
    public void autoAdLoadsTheSpoidListAndShowsAReadyOne() {
        GameMain game = startGameMain();
        InterLoader.getInstance().AutoAd(game);
        idle(100);
        // After AutoAd and 100 ms, three "Spot_ready" events are expected, and shows then puts a
        // ready ad into the content.
        assertEquals(3, Collections.frequency(events(), "Spot_ready"));
        InterLoader.getInstance().shows(game);
        assertTrue(withText(content(game), "AD b0000000000002") != null);
        assertTrue(events().contains("Spot_show"));
    }
}
