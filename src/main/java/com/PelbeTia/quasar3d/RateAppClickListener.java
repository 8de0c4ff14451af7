package com.PelbeTia.quasar3d;

import android.preference.Preference;

/**
 * Hands the application context and the label rateApp to the settings screen's openPlayStore, then
 * returns false so default click handling still runs.
 */
class RateAppClickListener implements Preference.OnPreferenceClickListener {

    private WallpaperSettings settings;

    RateAppClickListener(WallpaperSettings settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        settings.openPlayStore(settings.getApplicationContext(), "rateApp");
        return false;
    }
}
