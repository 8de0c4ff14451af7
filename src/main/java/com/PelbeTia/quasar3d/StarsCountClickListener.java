package com.PelbeTia.quasar3d;

import android.preference.Preference;

/**
 * Logs the particle count preference as a Stars_Count label on each click and returns false so
 * default click handling still runs.
 */
class StarsCountClickListener implements Preference.OnPreferenceClickListener {

    private WallpaperSettings settings;

    StarsCountClickListener(WallpaperSettings settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        // The mapping is 3 to Low, 5 to Standard, 8 to High and 10 to Very High; any other number
        // logs nothing, and a value that is not an integer string, or null, makes parseInt throw
        // NumberFormatException.
        if(Integer.parseInt(settings.particleCountPreference.getValue())==3) {
            settings.logEvent("Stars_Count", "Low");
        }

        if(Integer.parseInt(settings.particleCountPreference.getValue())==5) {
            settings.logEvent("Stars_Count", "Standard");
        }

        if(Integer.parseInt(settings.particleCountPreference.getValue())==8) {
            settings.logEvent("Stars_Count", "High");
        }

        if(Integer.parseInt(settings.particleCountPreference.getValue())==10) {
            settings.logEvent("Stars_Count", "Very High");
        }

        return false;
    }
}
