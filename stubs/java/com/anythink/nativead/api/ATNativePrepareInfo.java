/* Stand-in for the TopOn (AnyThink) ad SDK, which is not served: only what the loaders call. */
package com.anythink.nativead.api;

import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ATNativePrepareInfo {
    List<View> clickViewList = new ArrayList<>();
    View closeView;

    public void setTitleView(View titleView) {
    }

    public void setDescView(View descView) {
    }

    public void setCtaView(View ctaView) {
    }

    public void setMainImageView(View mainImageView) {
    }

    public void setChoiceViewLayoutParams(FrameLayout.LayoutParams layoutParams) {
    }

    public void setCloseView(View closeView) {
        this.closeView = closeView;
    }

    public void setClickViewList(List<View> clickViewList) {
        this.clickViewList = clickViewList;
    }
}
