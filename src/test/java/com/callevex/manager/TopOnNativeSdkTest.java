/*
 * Starts GameMain with the sdk setting "toponnative", so SdkManager picks TopOnNativeSdk. It
 * checks the native banner and native spot through the views added to the activity content and
 * through the recorded event names built as RecordAd does, such as "NativeBanner_req". Timing
 * assertions rely on idle between checks.
 */
package com.callevex.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anythink.core.api.ATSDK;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeImageView;
import com.callevex.sdk.TestConfig;
import com.game.main.AppTest;
import com.game.main.GameMain;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;

public class TopOnNativeSdkTest extends AppTest {
    @Before
    public void nativeSdk() throws Exception {
        // Runs before every test: SdkManager.init reads the sdk setting in GameMain.onCreate, so
        // it must be set before startGameMain.
        TestConfig.set("sdk", "toponnative");
    }

    private int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    /**
     * Counts native banner requests, each one reported as "NativeBanner_req".
     */
    private static int requests() {
        return Collections.frequency(events(), "NativeBanner_req");
    }

    @Test
    public void nativeBannerIsRenderedFromTheMaterialAndRefreshedEveryRefTime() throws Exception {
        GameMain game = startGameMain();
        // Child 0 of the content is SdkManager's banner container, the first view that init adds;
        // the native ad view is its first child.
        ATNativeAdView adView = (ATNativeAdView) ((ViewGroup) content(game).getChildAt(0)).getChildAt(0);
        assertEquals("AD b0000000000005", ((TextView) adView.findViewById(id("native_ad_title"))).getText().toString());
        assertNotNull(adView.findViewById(id("rel_content")));
        assertEquals(1, views(adView, ATNativeImageView.class).size());
        assertTrue(events().contains("NativeBanner_show"));
        TestConfig.set("isAudit", 1);
        // The idle calls add up to running totals of 15100, 44900 and 45200 ms. The second request
        // comes within the first 15100, and the third only between 44900 and 45200, so after
        // isAudit is set to 1 the next gap is close to 30 s.
        idle(15100);
        assertEquals(2, requests());
        idle(29800);
        assertEquals(2, requests());
        idle(300);
        assertEquals(3, requests());
    }

    @Test
    public void closedNativeBannerHidesItsContainerAndCloseBannerTearsItDown() {
        GameMain game = startGameMain();
        ViewGroup container = (ViewGroup) content(game).getChildAt(0);
        container.findViewById(id("native_ad_close")).performClick();
        // The ad's own close only hides the container. closeBanner then empties it, and after 20 s
        // the count is still 1, so no refresh follows.
        assertEquals(View.GONE, container.getVisibility());
        assertTrue(events().contains("NativeBanner_close"));
        SdkManager.getInstance().closeBanner();
        assertEquals(0, container.getChildCount());
        idle(20000);
        assertEquals(1, requests());
    }

    @Test
    public void failedNativeBannerRetriesUntilThreeFailuresOrFallsBackToTheCrossBanner() throws Exception {
        // With ATSDK initialised with empty strings and bannercross 0, 60 s give exactly three
        // requests and no "Star Merge" cross banner.
        ATSDK.init(app, "", "");
        TestConfig.set("bannercross", 0);
        GameMain game = startGameMain();
        idle(60000);
        assertEquals(3, requests());
        assertNull(withText(content(game), "Star Merge"));

        TestConfig.set("bannercross", 1);
        GameMain second = startGameMain();
        // A second GameMain makes a fourth request, and with bannercross 1 its content does show
        // the "Star Merge" cross item.
        assertEquals(4, requests());
        assertNotNull(withText(content(second), "Star Merge"));
    }

    @Test
    public void nativeSpotShowsOverADimmedOverlayUntilAClickOrItsClose() {
        GameMain game = startGameMain();
        SdkManager.getInstance().showSpot();
        idle(100);
        ViewGroup overlay = (ViewGroup) content(game).getChildAt(content(game).getChildCount() - 1);
        // The last child of the content is the newest view added, the spot overlay; its colour is
        // the same 0xB3000000 dim that SpotsCrossView uses.
        assertEquals(0xB3000000, ((ColorDrawable) overlay.getBackground()).getColor());
        overlay.findViewById(id("native_ad_title")).performClick();
        assertTrue(events().contains("NativeSpot_click"));
        // A click on the title both reports "NativeSpot_click" and detaches the whole overlay, as
        // native_ad_close does below.
        assertNull(overlay.getParent());

        SdkManager.getInstance().showSpot();
        idle(100);
        overlay = (ViewGroup) content(game).getChildAt(content(game).getChildCount() - 1);
        overlay.findViewById(id("native_ad_close")).performClick();
        assertTrue(events().contains("NativeSpot_close"));
        assertNull(overlay.getParent());
    }
}
