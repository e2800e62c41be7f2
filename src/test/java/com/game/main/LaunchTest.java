/*
 * Runs the whole start as a user would see it: accept the dialog, grant permissions, watch the
 * splash ad for about 5 s, then open GameMain and check that its banner has loaded content. Unlike
 * the other tests, it keeps the shipped rooturl and prints the app's log to standard output.
 */
package com.game.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;

import com.anythink.banner.api.ATBannerView;
import com.callevex.manager.topon.SplashLoader;
import com.callevex.sdk.TestConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start, on the shipped settings, with the app's log on stdout: the README's start
 * command runs this test alone, with the back-end stand-in running.
 */
public class LaunchTest extends AppTest {
    @Before
    public void shippedSettings() {
        // Runs after AppTest's setup, so resetting here undoes its rooturl override and the
        // shipped settings apply.
        TestConfig.reset();
        ShadowLog.stream = System.out;
    }

    @After
    public void quiet() {
        // Stops printing the log, so later tests in the same run stay quiet.
        ShadowLog.stream = null;
    }

    @Test
    public void launchGoesFromTheSplashAdToGameMainWithItsBanner() {
        SplashLoader splash = launch(0);
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        answerPermissions(splash, true);
        idle(100);
        ViewGroup container = (ViewGroup) content(splash).getChildAt(0);
        assertEquals(1, container.getChildCount());
        // The splash is expected to end by itself within 5 s and start GameMain.
        idle(5000);
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(GameMain.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // GameMain is built with the same intent the splash sent.
        GameMain game = Robolectric.buildActivity(GameMain.class, main).setup().get();
        idle(100);
        ATBannerView banner = views(content(game), ATBannerView.class).get(0);
        // Children in the banner view show that an ad was loaded into it, not just that the view
        // was placed.
        assertTrue(banner.getChildCount() > 0);
        System.out.println("GameMain is up, its banner shown: " + banner);
    }
}
