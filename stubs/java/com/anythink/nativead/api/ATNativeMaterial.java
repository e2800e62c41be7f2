/* Stand-in for the TopOn (AnyThink) ad SDK, which is not served: only what the loaders call. */
package com.anythink.nativead.api;

import android.view.View;

/** Material made from the placement id: no media view, no video, a main image url. */
public class ATNativeMaterial {
    private final String placementId;

    public ATNativeMaterial(String placementId) {
        this.placementId = placementId;
    }

    public String getTitle() {
        return "AD " + placementId;
    }

    public String getDescriptionText() {
        return "Native ad of placement " + placementId;
    }

    public String getCallToActionText() {
        return "Open";
    }

    public View getAdIconView() {
        return null;
    }

    public String getIconImageUrl() {
        return null;
    }

    public View getAdMediaView(Object... objects) {
        return null;
    }

    public String getAdChoiceIconUrl() {
        return null;
    }

    public String getAdFrom() {
        return null;
    }

    public View getAdLogoView() {
        return null;
    }

    public String getVideoUrl() {
        return null;
    }

    public String getMainImageUrl() {
        return "https://ads.example/" + placementId + ".png";
    }
}
