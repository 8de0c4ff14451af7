package com.PelbeTia.quasar3d;

import android.preference.Preference;

/**
 * Passes a click on the reset preference to the settings screen's resetSettings and returns false
 * so default click handling still runs.
 */
class ResetClickListener implements Preference.OnPreferenceClickListener {

    private WallpaperSettings settings;

    ResetClickListener(WallpaperSettings settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        settings.resetSettings();

        return false;
    }
}
