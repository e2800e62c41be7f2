/*
 * Base of the cross-promotion views. It builds one TextView per call from the next entry of the
 * config's "cross" array, and records both its show and any click through AdReqUtils. Subclasses
 * keep what they add in view and call remove to detach it. The item counter is static, so banners
 * and spots share one rotation.
 */
package com.callevex.cross;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callevex.sdk.Configure;
import com.xy.httpreq.AdReqUtils;
import com.xy.httpreq.AdType;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A view over an activity that promotes the items of the settings list "cross" in turn.
 */
abstract class CrossView {
    /**
     * Shared by every subclass and instance: with three items, a banner, then a spot, then a
     * banner show items 0, 1 and 2.
     */
    private static int next = 0;
    protected final Activity activity;
    protected View view;

    CrossView(Activity activity) {
        this.activity = activity;
    }

    /**
     * The next item as a view whose tap opens its url; reported as shown. Null with no items.
     */
    protected View itemView(final AdType type, int colour) {
        if (!Configure.isCross()) return null;
        JSONArray cross = Configure.getConfig(activity).optJSONArray("cross");
        // The running counter modulo the length picks items in turn: with 2 items, calls 0, 1 and
        // 2 pick 0, 1 and 0. Configure.isCross above has already checked that the array exists and
        // is not empty, so the modulo never divides by zero.
        JSONObject item = cross.optJSONObject(next++ % cross.length());
        final String name = item.optString("name");
        final String url = item.optString("url");
        TextView itemView = new TextView(activity);
        itemView.setText(name);
        itemView.setTextColor(Color.WHITE);
        itemView.setBackgroundColor(colour);
        itemView.setGravity(Gravity.CENTER);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is recorded before the url is opened, so it is reported even when no
                // app can handle the url; that exception is caught and nothing more happens.
                AdReqUtils.getInstance().setRecord(type, AdType.onclick, AdType.unknown, null, name);
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                }
            }
        });
        // The show is reported when the view is built, before the subclass adds it to the
        // activity.
        AdReqUtils.getInstance().setRecord(type, AdType.show, AdType.unknown, null, name);
        return itemView;
    }

    /**
     * Detaches view from whatever parent it has, then forgets it. With no view, or one already
     * detached, it only clears the field.
     */
    protected void remove() {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
    }
}
