/*
 * Stand-in for Google Mobile Ads, which is not served here: an ad service, not rebuilt.
 * Loading reports "loaded" to the listener on the main thread; showing shows nothing.
 */
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
    /** onRewarded: never called by this stand-in. */
    void a(RewardItem item);

    /** onRewardedVideoAdFailedToLoad. */
    void a(int errorCode);

    /** onRewardedVideoAdLoaded. */
    void a();

    /** onRewardedVideoAdOpened. */
    void b();

    /** onRewardedVideoStarted. */
    void c();

    /** onRewardedVideoAdClosed. */
    void d();

    /** onRewardedVideoAdLeftApplication. */
    void e();
}
