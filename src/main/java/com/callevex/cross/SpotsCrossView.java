/*
 * Shows a cross-promotion item as a 280 dp square centred on a full-screen dimmed overlay, with a
 * close button in the top end corner. There is one instance per activity, and getInstance replaces
 * it when another activity asks. The close button, the next showSpotsCross and remove() each
 * detach the whole overlay.
 */
package com.callevex.cross;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xy.httpreq.AdType;
import com.xy.utils.Utils;

/**
 * Cross-promotion as a box over the dimmed activity, with a close button.
 */
public class SpotsCrossView extends CrossView {
    private static SpotsCrossView spotsCrossView;

    private SpotsCrossView(Activity activity) {
        super(activity);
    }

    public static SpotsCrossView getInstance(Activity activity) {
        if (spotsCrossView == null || spotsCrossView.activity != activity) {
            spotsCrossView = new SpotsCrossView(activity);
        }
        return spotsCrossView;
    }

    public void showSpotsCross() {
        View item = itemView(AdType.cross_spot, Color.rgb(0x28, 0x35, 0x93));
        if (item == null) return;
        // Removal comes after the null check, so an overlay already up stays when there are no
        // items to replace it.
        remove();
        FrameLayout overlay = new FrameLayout(activity);
        // ARGB with alpha B3 over black, so the content below stays visible but darkened.
        overlay.setBackgroundColor(Color.parseColor("#B3000000"));
        // Clickable, so taps do not reach the content below.
        overlay.setClickable(true);
        int size = Utils.dip2px(activity, 280);
        overlay.addView(item, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        TextView close = new TextView(activity);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(Color.DKGRAY);
        int padding = Utils.dip2px(activity, 12);
        close.setPadding(padding, padding, padding, padding);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove();
            }
        });
        overlay.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        // Stored before adding, so that remove, whether from the close button or the next call,
        // detaches the overlay and not just the bare item.
        view = overlay;
        activity.addContentView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
