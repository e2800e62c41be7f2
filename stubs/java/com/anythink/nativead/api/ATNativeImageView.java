/* Stand-in for the TopOn (AnyThink) ad SDK, which is not served: only what the loaders call. */
package com.anythink.nativead.api;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

/** Fetches nothing: the image is a purple placeholder block that names its url. */
public class ATNativeImageView extends ImageView {
    public ATNativeImageView(Context context) {
        super(context);
    }

    public void setImage(String url) {
        setImageDrawable(new ColorDrawable(Color.rgb(0x6A, 0x1B, 0x9A)));
        setScaleType(ScaleType.FIT_XY);
        setMinimumHeight((int) (120 * getResources().getDisplayMetrics().density));
        setContentDescription(url);
    }
}
