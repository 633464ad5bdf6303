/*
 * Stand-in for Google Mobile Ads, which is not served here: an ad service, not rebuilt.
 * Loading reports "loaded" to the listener on the main thread; showing shows nothing.
 */
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
    /** Never called by this stand-in. */
    void onRewarded(RewardItem item);

    /**
     * Failure, open, start, close and leave callbacks never fire here, unlike the real SDK.
     */
    void onRewardedVideoAdFailedToLoad(int errorCode);

    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdOpened();

    void onRewardedVideoStarted();

    void onRewardedVideoAdClosed();

    void onRewardedVideoAdLeftApplication();
}
