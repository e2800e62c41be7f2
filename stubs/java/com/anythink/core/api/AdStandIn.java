/* Stand-in for the TopOn (AnyThink) ad SDK, which is not served: only what the loaders call. */
package com.anythink.core.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The stand-in's own machinery, not an SDK type: answers loads and draws the plain ad views.
 */
public class AdStandIn {
    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface Answer {
        void fill();

        void fail(AdError error);
    }

    /** Answers a load on the main looper: it fills when ATSDK.init had an app id at the request. */
    public static void load(final Answer answer) {
        final boolean initialised = !TextUtils.isEmpty(ATSDK.appId);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!initialised) {
                    answer.fail(new AdError("ATSDK.init was not given an app id"));
                } else {
                    answer.fill();
                }
            }
        });
    }

    /** A solid block with a word on it; a tap on it calls onClick. */
    public static TextView view(Context context, String word, int colour, View.OnClickListener onClick) {
        TextView view = new TextView(context);
        view.setText(word);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(colour);
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(onClick);
        return view;
    }

    /** A full-screen orange block over the activity (a tap is a click) with a close control that removes it. */
    public static void showInterstitial(Activity activity, String placementId, final Runnable onClick, final Runnable onClose) {
        final FrameLayout overlay = new FrameLayout(activity);
        overlay.addView(view(activity, "AD " + placementId, Color.rgb(0xEF, 0x6C, 0x00), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.run();
            }
        }), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        overlay.addView(view(activity, " X ", Color.DKGRAY, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) overlay.getParent()).removeView(overlay);
                onClose.run();
            }
        }), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        activity.addContentView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
