/*
 * Stand-in for Google Mobile Ads, which is not served here: an ad service, not rebuilt.
 * Loading reports "loaded" to the listener on the main thread; showing shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads nothing here, unlike the real AdView, which fetches and shows a banner.
     */
    public void loadAd(AdRequest request) {
    }
}
