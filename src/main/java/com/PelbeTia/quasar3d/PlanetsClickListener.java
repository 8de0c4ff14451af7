package com.PelbeTia.quasar3d;

import android.preference.Preference;

/**
 * Logs whether planetsPreference reports checked, as "true" or "false", under EnablePlanets on
 * each click; returning false keeps the default click handling.
 */
class PlanetsClickListener implements Preference.OnPreferenceClickListener {

    private WallpaperSettings settings;

    PlanetsClickListener(WallpaperSettings settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        settings.logEvent("EnablePlanets", ""+settings.planetsPreference.isChecked());
        return false;
    }
}
