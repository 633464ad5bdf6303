/*
 * Stand-in for Google Mobile Ads, which is not served here: an ad service, not rebuilt.
 * Loading reports "loaded" to the listener on the main thread; showing shows nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
