// Stand-in for the ad service's InterstitialAd, used here because no registry serves that library.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Here any non-empty unit id loads with no request, whereas the real InterstitialAd throws
     * when loadAd runs with no unit id set.
     */
    public void loadAd(AdRequest adRequest) {
        final boolean ok = adUnitId != null && !adUnitId.isEmpty();
        MobileAds.post(() -> {
            loaded = ok;
            if (adListener != null) {
                if (ok) {
                    adListener.onAdLoaded();
                } else {
                    adListener.onAdFailedToLoad(3);
                }
            }
        });
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        MobileAds.post(() -> { if (adListener != null) adListener.onAdOpened(); });
        MobileAds.post(() -> { if (adListener != null) adListener.onAdClosed(); });
    }
}
