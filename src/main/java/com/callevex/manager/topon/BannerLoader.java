/*
 * Creates, places and tears down one banner view at a time inside a container the caller supplies.
 * It reports requests, shows, clicks and failures through RecordAd and AdReqUtils. load first
 * clears any earlier banner, then sizes a new ATBannerView to the screen and a configurable
 * height, attaches it and starts loading. On failure it may switch to the cross banner. After a
 * close, a delayed runnable adds the same view back to the last container. destory cancels that
 * runnable and destroys the view, so load, destory, the listener and the runnable all share
 * mBannerView, mviewGroup and handler.
 */
package com.callevex.manager.topon;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.callevex.cross.BannerCrossView;
import com.callevex.manager.RecordAd;
import com.callevex.manager.TopOnSdk;
import com.callevex.sdk.Configure;
import com.xy.httpreq.AdReqUtils;
import com.xy.httpreq.AdType;
import com.xy.httpreq.HttpjsonUtils;
import com.xy.utils.Utils;

public class BannerLoader {
    private static BannerLoader bannerLoader;
    private ATBannerView mBannerView;
    /**
     * The placement id is read once, when the singleton is built. If it is empty, load returns
     * after clearing the container, without adding a view.
     */
    private String bannerid = Configure.getIdModel(TopOnSdk.TAG).getBid();
    private ViewGroup mviewGroup;
    public static synchronized BannerLoader getInstance() {
        if (bannerLoader == null) {
            bannerLoader = new BannerLoader();
        }
        return bannerLoader;
    }

    /**
     * The Handler is bound to the looper of the thread that first calls getInstance.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Removing itself first drops any duplicate posts of this runnable that are still
            // queued.
            if (handler != null) handler.removeCallbacks(runnable);
            // Skips the re-add when there is no container or when destory has already cleared the
            // banner.
            if (mviewGroup == null) {
                return;
            }
            if (mBannerView == null) {
                return;
            }
            mviewGroup.addView(mBannerView);
        }
    };

    public void load(final Activity activity, final ViewGroup viewGroup){
        mviewGroup = viewGroup;
        // The old banner and every child of the container are removed before a new view is built,
        // so repeated calls don't stack views.
        destory(viewGroup);
        if (TextUtils.isEmpty(bannerid)) {
            return;
        }

        // Closes any cross banner so that it and this banner are not shown together.
        BannerCrossView.getInstance(activity).closeBannerCross();
        mBannerView = new ATBannerView(activity);
        mBannerView.setPlacementId(bannerid);

        Configuration config = activity.getResources().getConfiguration();

        // Width starts as widthPixels. In landscape heightPixels is used instead, and portrait
        // keeps widthPixels.
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // 	竖屏 横屏 宽度自适应
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            width = activity.getResources().getDisplayMetrics().heightPixels;
        } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            width = activity.getResources().getDisplayMetrics().widthPixels;
        }
        // Height is 72 dp unless the stored "bannerh" is 1 or more. For example, bannerh = 50
        // gives dip2px(50) pixels.
        int height = Utils.dip2px(activity, 72.0F);
        if (Configure.getInt(activity, "bannerh") >= 1) {
            height = Utils.dip2px(activity, Configure.getInt(activity, "bannerh"));
        }
        // addView below sets the RelativeLayout params in place of these. Both sets use the same
        // size and centre horizontally.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        mBannerView.setLayoutParams(params);
        mBannerView.setBackgroundColor(Color.WHITE); // layout 的背景为白色
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                width, height);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mviewGroup.addView(mBannerView, layoutParams);
        mviewGroup.setBackgroundColor(Color.TRANSPARENT);

        mBannerView.setBannerAdListener(new ATBannerListener() {
            @Override
            public void onBannerLoaded() {

            }

            @Override
            public void onBannerFailed(AdError adError) {
                // Records the failure and shows the cross banner only when the "bannerPlay" switch
                // is on. It then removes the view and empties the container.
                Log.e("=====系统banner错误" , "onAdFailed" + adError.toString());

                RecordAd.record(activity, RecordAd.Type.Banner, RecordAd.Action.fail);
                if (HttpjsonUtils.getInstance().getCrossSwitch("bannerPlay"))
                    BannerCrossView.getInstance(activity).showBannerCross();
                destory(viewGroup);
            }

            @Override
            public void onBannerClicked(ATAdInfo entity) {
                RecordAd.record(activity, RecordAd.Type.Banner, RecordAd.Action.click);

                AdReqUtils.getInstance().setRecord(AdType.banner, AdType.onclick,
                        AdType.unknown,null,bannerid);
            }

            @Override
            public void onBannerShow(ATAdInfo entity) {
                RecordAd.record(activity, RecordAd.Type.Banner, RecordAd.Action.show);

                AdReqUtils.getInstance().setRecord(AdType.banner, AdType.show,
                        AdType.unknown,null,bannerid);
            }

            @Override
            public void onBannerClose(ATAdInfo entity) {
                // The view is detached but not destroyed, so the runnable can add the same
                // instance back.
                if (mBannerView != null) {
                    if (mBannerView.getParent() != null) {
                        ((ViewGroup) mBannerView.getParent()).removeView(
                                mBannerView);
                    }
                }

                // The re-add delay is 15 seconds unless "refTime" is 1 or more. For example,
                // refTime = 30 posts the runnable after 30000 ms.
                int time = 15;
                if (Configure.getInt(activity, "refTime") >= 1) {
                    time = Configure.getInt(activity, "refTime");
                }
                if (handler != null) handler.postDelayed(runnable, time * 1000);
            }

            @Override
            public void onBannerAutoRefreshed(ATAdInfo entity) {

            }

            @Override
            public void onBannerAutoRefreshFail(AdError adError) {

            }
        });

        if(null != mBannerView) { // 加载广告
            mBannerView.loadAd();
        }

        // The request is recorded as soon as loading starts, whatever its later outcome.
        RecordAd.record(activity, RecordAd.Type.Banner, RecordAd.Action.req);

        AdReqUtils.getInstance().setRecord(AdType.banner, AdType.request,
                AdType.unknown,null,bannerid);
    }

    /**
     * Works when nothing is loaded. It cancels a pending re-add and empties the container only if
     * one is given. It leaves mBannerView null, so the runnable and the close callback then do
     * nothing.
     */
    public void destory(ViewGroup viewGroup) {
        if (handler != null) handler.removeCallbacks(runnable);

        if(null != mBannerView) {
            if (mBannerView.getParent() != null) {
                ((ViewGroup) mBannerView.getParent()).removeView(mBannerView);
            }
            mBannerView.destroy();
        }
        if (viewGroup != null) {
            viewGroup.removeAllViews();
        }
        mBannerView = null;
    }
}
