/*
 * Stand-in for Google Mobile Ads, which is not served here: an ad service, not rebuilt.
 * Loading reports "loaded" to the listener on the main thread; showing shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    public static void initialize(Context context, String appId) {
    }

    /** The rewarded video ad of this context (getRewardedVideoAdInstance). */
    public static RewardedVideoAd a(Context context) {
        return new RewardedVideoAd();
    }
}
