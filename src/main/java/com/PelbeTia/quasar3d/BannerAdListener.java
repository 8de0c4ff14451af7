/*
 * Reports the banner ad's load results and its clicks both to logcat through AppUtils.log and to
 * analytics through the settings screen's logEvent.
 */
package com.PelbeTia.quasar3d;

import com.PelbeTia.quasar3d.utils.AppUtils;
import com.google.android.gms.ads.AdListener;

class BannerAdListener extends AdListener {

    private WallpaperSettings settings;

    BannerAdListener(WallpaperSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onAdFailedToLoad(int error) {

        // Codes 0 to 3 each get their own label under SMART_BANNER_LOAD, and since the values are
        // distinct, at most one of these independent checks fires; any other code matches none and
        // is not reported.
        if(3 == error) {
            AppUtils.log("SMART BANNER failed to load: No fill");
            settings.logEvent("SMART_BANNER_LOAD","failed_No_fill");
        }

        if(1 == error) {
            AppUtils.log("SMART BANNER failed to load: Invalid request");
            settings.logEvent("SMART_BANNER_LOAD","failed_Invalid_request");
        }

        if(2 == error) {
            AppUtils.log("SMART BANNER failed to load: Network error");
            settings.logEvent("SMART_BANNER_LOAD","failed_Network_error");
        }

        if(error == 0) {
            AppUtils.log("SMART BANNER failed to load: Internal error");
            settings.logEvent("SMART_BANNER_LOAD","failed_Internal_error");
        }

    }

    @Override
    public void onAdLeftApplication() {
        // Leaving the application is counted as a click and logged under SMART_BANNER rather than
        // SMART_BANNER_LOAD.
        settings.logEvent("SMART_BANNER","click");
    }

    @Override
    public void onAdLoaded() {
        settings.logEvent("SMART_BANNER_LOAD", "true");
    }

}
