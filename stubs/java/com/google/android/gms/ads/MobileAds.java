// Stand-in for the ad service's MobileAds, used here because no registry serves that library.
// Every ad callback of the stand-in is posted to the main looper through post().
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public final class MobileAds {
    private MobileAds() {
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Returns a new instance on every call, so listeners and loaded state are not shared between
     * callers, unlike the real method, which returns one singleton.
     */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new Rewarded();
    }

    private static final class Rewarded implements RewardedVideoAd {
        private RewardedVideoAdListener listener;
        private boolean loaded;

        @Override
        public void loadAd(String adUnitId, AdRequest adRequest) {
            final boolean ok = adUnitId != null && !adUnitId.isEmpty();
            post(() -> {
                loaded = ok;
                if (listener != null) {
                    if (ok) {
                        listener.onRewardedVideoAdLoaded();
                    } else {
                        listener.onRewardedVideoAdFailedToLoad(3);
                    }
                }
            });
        }

        @Override
        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean isLoaded() {
            return loaded;
        }

        @Override
        public void show() {
            if (!loaded) {
                return;
            }
            loaded = false;
            post(() -> { if (listener != null) listener.onRewardedVideoAdOpened(); });
            post(() -> { if (listener != null) listener.onRewardedVideoStarted(); });
            post(() -> { if (listener != null) listener.onRewardedVideoCompleted(); });
            post(() -> { if (listener != null) listener.onRewarded(new RewardItem() { }); });
            post(() -> { if (listener != null) listener.onRewardedVideoAdClosed(); });
        }
    }
}
