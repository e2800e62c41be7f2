/*
 * Shows a cross-promotion banner 60 dp tall along the bottom of an activity, with one instance per
 * activity: getInstance makes a new one whenever a different activity asks. showBannerCross
 * removes this instance's earlier banner, then asks CrossView.itemView for the next item and adds
 * it as content.
 */
package com.callevex.cross;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xy.httpreq.AdType;
import com.xy.utils.Utils;

/**
 * Cross-promotion as a banner at the bottom of the activity.
 */
public class BannerCrossView extends CrossView {
    private static BannerCrossView bannerCrossView;

    private BannerCrossView(Activity activity) {
        super(activity);
    }

    public static BannerCrossView getInstance(Activity activity) {
        if (bannerCrossView == null || bannerCrossView.activity != activity) {
            bannerCrossView = new BannerCrossView(activity);
        }
        return bannerCrossView;
    }

    public void showBannerCross() {
        closeBannerCross();
        view = itemView(AdType.cross_banner, Color.rgb(0x00, 0x69, 0x5C));
        // With no cross items, nothing is added, and view stays null after the removal above.
        if (view == null) return;
        activity.addContentView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Utils.dip2px(activity, 60), Gravity.BOTTOM));
    }

    public void closeBannerCross() {
        remove();
    }
}
