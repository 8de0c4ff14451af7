/*
 * Builds the settings screen from R.xml.settings inside R.layout.settings. It gives the four
 * setting preferences one shared change saver and each item its own click listener, loads a banner
 * ad, and counts openings toward a rate dialog. resetSettings writes defaults both to the
 * preference widgets and to the "quasar3d" file, because only user changes pass through the saver.
 */
package com.PelbeTia.quasar3d;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

import com.PelbeTia.quasar3d.utils.AppUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * The wallpaper's settings screen. The preferences keep their own state, and every change is also
 * mirrored as a string into the "quasar3d" file that the wallpaper reads.
 */
public class WallpaperSettings extends PreferenceActivity {

    /**
     * Kept as fields because resetSettings updates them after onCreate.
     */
    ListPreference backgroundPreference;
    CheckBoxPreference planetsPreference;
    ListPreference particleSpeedPreference;
    ListPreference particleCountPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout comes first, so the preferences are bound to its @android:id/list.
        setContentView(R.layout.settings);
        addPreferencesFromResource(R.xml.settings);

        // These keys are the same strings the wallpaper reads from the "quasar3d" file.
        backgroundPreference = (ListPreference) findPreference("background_key");
        planetsPreference = (CheckBoxPreference) findPreference("planets_key");
        particleSpeedPreference = (ListPreference) findPreference("particlespeed_key");
        particleCountPreference = (ListPreference) findPreference("petalscount_key");

        // One saver instance serves all four preferences.
        PreferenceChangeSaver saver = new PreferenceChangeSaver(this);
        backgroundPreference.setOnPreferenceChangeListener(saver);
        planetsPreference.setOnPreferenceChangeListener(saver);
        particleSpeedPreference.setOnPreferenceChangeListener(saver);
        particleCountPreference.setOnPreferenceChangeListener(saver);

        backgroundPreference.setOnPreferenceClickListener(new BackgroundPreferenceClickListener(this));
        planetsPreference.setOnPreferenceClickListener(new PlanetsClickListener(this));
        particleSpeedPreference.setOnPreferenceClickListener(new SpeedClickListener(this));
        particleCountPreference.setOnPreferenceClickListener(new StarsCountClickListener(this));
        findPreference("reset_key").setOnPreferenceClickListener(new ResetClickListener(this));
        findPreference("rate_key").setOnPreferenceClickListener(new RateAppClickListener(this));
        findPreference("facebook_key").setOnPreferenceClickListener(new FacebookClickListener(this));

        AdView adView = (AdView) findViewById(R.id.adView);
        adView.setAdListener(new BannerAdListener(this));
        adView.loadAd(new AdRequest.Builder().build());

        // Counts the openings of this screen. From the third one on, the rate dialog shows until
        // the user chooses Rate; Later sets the count back to 0.
        SharedPreferences prefs = getSharedPreferences("quasar3d", Context.MODE_PRIVATE);
        // The counter is stored as an int, unlike the setting strings, and its key is not one the
        // wallpaper reacts to.
        int install = prefs.getInt("install", 0) + 1;
        prefs.edit().putInt("install", install).apply();

        // showRate counts as true until something writes false; the counter keeps rising either
        // way.
        if (prefs.getBoolean("showRate", true) && install >= 3) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.rate_dialog_title)
                    .setMessage(R.string.rate_dialog_message)
                    .setPositiveButton(R.string.rate_dialog_yes, new RateDialogYesListener(this))
                    .setNegativeButton(R.string.rate_dialog_later, new RateDialogLaterListener(this))
                    .show();
        }
    }

    /**
     * Writes the event and its value to the log.
     */
    void logEvent(String event, String value) {
        AppUtils.log(event + ": " + value);
    }

    /**
     * Logs the tag and opens this app's store page.
     */
    void openPlayStore(Context context, String tag) {
        // The tag is logged under "PlayStore" before the store page opens.
        logEvent("PlayStore", tag);
        AppUtils.rateApp(context);
    }

    /**
     * Puts the four settings back to their defaults, on screen and in the "quasar3d" file.
     * setValue and setChecked do not call the change listener, so the file is written here.
     */
    void resetSettings() {
        // These equal the defaults used when a key is missing, so a reset matches a fresh install.
        backgroundPreference.setValue("0");
        planetsPreference.setChecked(true);
        particleSpeedPreference.setValue("25");
        particleCountPreference.setValue("5");

        SharedPreferences.Editor editor = getSharedPreferences("quasar3d", Context.MODE_PRIVATE).edit();
        editor.putString("background_key", "0");
        editor.putString("planets_key", "true");
        editor.putString("particlespeed_key", "25");
        editor.putString("petalscount_key", "5");
        // apply writes asynchronously. Each key whose value changed notifies registered listeners,
        // so the wallpaper may re-read its settings once per changed key.
        editor.apply();
    }
}
