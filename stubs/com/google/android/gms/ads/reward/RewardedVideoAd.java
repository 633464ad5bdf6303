/*
 * Stand-in for Google Mobile Ads, which is not served here: an ad service, not rebuilt.
 * Loading reports "loaded" to the listener on the main thread; showing shows nothing.
 */
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private RewardedVideoAdListener listener;
    private boolean loaded;

    /** setRewardedVideoAdListener. */
    public void a(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /** loadAd: reports the ad loaded once the main thread gets to it. */
    public void a(String adUnitId, AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) listener.a();
            }
        });
    }

    /** isLoaded. */
    public boolean a() {
        return loaded;
    }

    /** show: shows nothing and grants no reward. */
    public void b() {
    }
}
