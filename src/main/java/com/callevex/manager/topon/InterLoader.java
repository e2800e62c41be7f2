/*
 * Shows TopOn interstitial ads for the configured placements in two independent ways, with local
 * and AdReqUtils event records. AutoAd registers the spot id list with ATInterstitialAutoAd, which
 * loads those placements; shows displays the main spot id through that auto API only when it is
 * already ready. showad manages one manual ATInterstitial that is created on first use. It shows
 * the ad if one is ready and otherwise starts a load, and it reloads after each close. When a load
 * or video error happens and the "morePlay" cross switch is on, SpotsCrossView is shown instead.
 */
package com.callevex.manager.topon;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialAutoAd;
import com.anythink.interstitial.api.ATInterstitialAutoEventListener;
import com.anythink.interstitial.api.ATInterstitialAutoLoadListener;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.callevex.cross.SpotsCrossView;
import com.callevex.manager.RecordAd;
import com.callevex.manager.TopOnSdk;
import com.callevex.sdk.Configure;
import com.xy.httpreq.AdReqUtils;
import com.xy.httpreq.AdType;
import com.xy.httpreq.HttpjsonUtils;

import java.util.List;

public class InterLoader {

    private ATInterstitial mInterstitialAd;
    /**
     * The activity of the latest showad(); the manual interstitial's callbacks use it.
     */
    private Activity activity;
    private static InterLoader interLoader;
    /**
     * Set from configuration when the singleton is built, and refreshed by shows; both the manual
     * and the auto paths use it as the displayed placement.
     */
    private String interid = Configure.getIdModel(TopOnSdk.TAG).getSpoid();

    public static synchronized InterLoader getInstance() {
        if (interLoader == null) {
            interLoader = new InterLoader();
        }
        return interLoader;
    }

    /**
     * Returns without initialising if the configured spot id list is null or empty, so shows then
     * finds no ad ready. The request is recorded once per call, against interid only.
     */
    public void AutoAd(final Activity ac) {
        List<String> spoidList = Configure.getIdModel(TopOnSdk.TAG).getSpoidList();
        if (spoidList == null || spoidList.size() == 0) return;
        ATInterstitialAutoAd.init(ac, spoidList.toArray(new String[spoidList.size()]), new ATInterstitialAutoLoadListener() {

            @Override
            public void onInterstitialAutoLoaded(String placementId) {
                RecordAd.record(ac, RecordAd.Type.Spot, RecordAd.Action.ready);
            }

            @Override
            public void onInterstitialAutoLoadFail(String placementId, AdError adError) {
                Log.e("=====系统插屏错误", "onAdFailed" + adError.toString());
                RecordAd.record(ac, RecordAd.Type.Spot, RecordAd.Action.fail);
            }
        });
        RecordAd.record(ac, RecordAd.Type.Spot, RecordAd.Action.req);
        AdReqUtils.getInstance().setRecord(AdType.spot, AdType.request, AdType.unknown, null, interid);
    }

    public void shows(final Activity ac) {
        interid = Configure.getIdModel(TopOnSdk.TAG).getSpoid();
        // If the auto ad is not ready, nothing is shown, loaded or recorded.
        if (ATInterstitialAutoAd.isAdReady(interid)) {
            ATInterstitialAutoAd.show(ac, interid, new ATInterstitialAutoEventListener() {
                @Override
                public void onInterstitialAdClicked(ATAdInfo entity) {
                    RecordAd.record(ac, RecordAd.Type.Spot, RecordAd.Action.click);
                    AdReqUtils.getInstance().setRecord(AdType.spot, AdType.onclick, AdType.unknown, null, interid);
                }

                @Override
                public void onInterstitialAdShow(ATAdInfo entity) {
                    RecordAd.record(ac, RecordAd.Type.Spot, RecordAd.Action.show);
                    AdReqUtils.getInstance().setRecord(AdType.spot, AdType.show, AdType.unknown, null, interid);
                }

                @Override
                public void onInterstitialAdClose(ATAdInfo entity) {
                    RecordAd.record(ac, RecordAd.Type.Spot, RecordAd.Action.close);
                }

                @Override
                public void onInterstitialAdVideoStart(ATAdInfo entity) {
                }

                @Override
                public void onInterstitialAdVideoEnd(ATAdInfo entity) {
                }

                @Override
                public void onInterstitialAdVideoError(AdError adError) {
                    Log.e("=====系统插屏错误", "onAdFailed" + adError.toString());
                    RecordAd.record(ac, RecordAd.Type.Spot, RecordAd.Action.fail);
                    // A video error in the auto path falls back to the cross-promotion view when
                    // the "morePlay" switch is on.
                    if (HttpjsonUtils.getInstance().getCrossSwitch("morePlay"))
                        SpotsCrossView.getInstance(ac).showSpotsCross();
                }
            });
        }
    }

    public void showad(final Activity ac) {
        activity = ac;
        // An empty spot id stops here, before any ATInterstitial exists.
        if (TextUtils.isEmpty(interid)) return;
        // The interstitial and its listener are created once and reused on every later call.
        if (mInterstitialAd == null) {
            mInterstitialAd = new ATInterstitial(ac, interid);
            mInterstitialAd.setAdListener(new ATInterstitialListener() {

                @Override
                public void onInterstitialAdLoaded() {
                    // A finished load only records readiness and does not show the ad; the next
                    // showad call does.
                    RecordAd.record(activity, RecordAd.Type.Spot, RecordAd.Action.ready);
                }

                @Override
                public void onInterstitialAdLoadFail(AdError adError) {
                    Log.e("=====系统插屏错误", "onAdFailed" + adError.toString());
                    RecordAd.record(activity, RecordAd.Type.Spot, RecordAd.Action.fail);
                    if (HttpjsonUtils.getInstance().getCrossSwitch("morePlay"))
                        SpotsCrossView.getInstance(activity).showSpotsCross();
                }

                @Override
                public void onInterstitialAdClicked(ATAdInfo entity) {
                    RecordAd.record(activity, RecordAd.Type.Spot, RecordAd.Action.click);
                    AdReqUtils.getInstance().setRecord(AdType.spot, AdType.onclick, AdType.unknown, null, interid);
                }

                @Override
                public void onInterstitialAdShow(ATAdInfo entity) {
                    RecordAd.record(activity, RecordAd.Type.Spot, RecordAd.Action.show);
                    AdReqUtils.getInstance().setRecord(AdType.spot, AdType.show, AdType.unknown, null, interid);
                }

                @Override
                public void onInterstitialAdClose(ATAdInfo entity) {
                    // Reloads at once after a close so that a later showad call can find an ad
                    // ready.
                    mInterstitialAd.load();
                    RecordAd.record(activity, RecordAd.Type.Spot, RecordAd.Action.close);
                }

                @Override
                public void onInterstitialAdVideoStart(ATAdInfo entity) {
                }

                @Override
                public void onInterstitialAdVideoEnd(ATAdInfo entity) {
                }

                @Override
                public void onInterstitialAdVideoError(AdError adError) {
                }

            });

        }
        // The first call normally takes the load branch and shows nothing. The request is recorded
        // only on that branch.
        if (mInterstitialAd.isAdReady()) {
            mInterstitialAd.show(ac);
        } else {
            mInterstitialAd.load();
            RecordAd.record(ac, RecordAd.Type.Spot, RecordAd.Action.req);
            AdReqUtils.getInstance().setRecord(AdType.spot, AdType.request, AdType.unknown, null, interid);
        }
    }

}
