/*
 * Logs the background preference's current value under the Background event on each click;
 * returning false lets the preference's default click handling go on.
 */
package com.PelbeTia.quasar3d;

import android.preference.Preference;

class BackgroundPreferenceClickListener implements Preference.OnPreferenceClickListener {

    private WallpaperSettings settings;

    BackgroundPreferenceClickListener(WallpaperSettings settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        settings.logEvent("Background", ""+settings.backgroundPreference.getValue());
        return false;
    }
}
