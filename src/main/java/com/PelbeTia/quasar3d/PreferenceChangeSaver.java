package com.PelbeTia.quasar3d;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;

/**
 * Copies each preference change into the quasar3d shared preferences under the preference's own
 * key, stored as a string.
 */
class PreferenceChangeSaver implements Preference.OnPreferenceChangeListener {

    private WallpaperSettings settings;

    PreferenceChangeSaver(WallpaperSettings settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {

        SharedPreferences prefs = settings.getSharedPreferences("quasar3d", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();

        // The value goes through toString, so a Boolean true is stored as "true"; returning true
        // below also lets the preference itself take the new value.
        editor.putString(preference.getKey(), newValue.toString());

        editor.apply();

        return true;

    }
}
