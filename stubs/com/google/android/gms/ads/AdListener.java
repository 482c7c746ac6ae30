// Stand-in for Google Mobile Ads' AdListener (not served): no ad is ever served, so nothing calls it.
package com.google.android.gms.ads;

/**
 * Hears of an ad's life; every callback does nothing unless overridden.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
