package com.PelbeTia.quasar3d;

import android.preference.Preference;

/**
 * Logs the particle speed preference as a Speed label on each click and returns false so default
 * click handling still runs.
 */
class SpeedClickListener implements Preference.OnPreferenceClickListener {

    private WallpaperSettings settings;

    SpeedClickListener(WallpaperSettings settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        // The value is parsed again for each check; only 20, 25 and 50 are logged, as Low,
        // Standard and Fast, and any other number logs nothing, while a non-integer or null value
        // throws NumberFormatException.
        if(Integer.parseInt(settings.particleSpeedPreference.getValue())==20) {
            settings.logEvent("Speed", "Low");
        }

        if(Integer.parseInt(settings.particleSpeedPreference.getValue())==25) {
            settings.logEvent("Speed", "Standard");
        }

        if(Integer.parseInt(settings.particleSpeedPreference.getValue())==50) {
            settings.logEvent("Speed", "Fast");
        }

        return false;
    }
}
