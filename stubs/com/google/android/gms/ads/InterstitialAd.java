// Stand-in for Google Mobile Ads (an ad service, not served by a registry here): counts as loaded
// once loadAd was called, and show() shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) { }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        // This stub loads at once, unlike the real SDK, which loads asynchronously and keeps
        // isLoaded false until the ad arrives.
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() { }
}
