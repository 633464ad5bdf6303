/*
 * Stand-in for Google Mobile Ads, which is not served here: an ad service, not rebuilt.
 * Loading reports "loaded" to the listener on the main thread; showing shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /** setAdUnitId. */
    public void a(String adUnitId) {
    }

    /** setAdListener. */
    public void a(AdListener listener) {
        this.listener = listener;
    }

    /** loadAd: reports the ad loaded once the main thread gets to it. */
    public void a(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) listener.onAdLoaded();
            }
        });
    }

    /** isLoaded. */
    public boolean a() {
        return loaded;
    }

    /** show: shows nothing. */
    public void b() {
    }
}
