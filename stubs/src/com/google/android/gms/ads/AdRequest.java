// A plain stand-in for the Google Mobile Ads class AdRequest, because ads are not rebuilt here.
package com.google.android.gms.ads;

/**
 * An ad request. It carries nothing here.
 */
public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
