// A plain stand-in for the Google Mobile Ads class AdListener, because ads are not rebuilt here.
package com.google.android.gms.ads;

/**
 * Receives an ad view's callbacks. Every callback does nothing unless overridden.
 */
public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }
}
