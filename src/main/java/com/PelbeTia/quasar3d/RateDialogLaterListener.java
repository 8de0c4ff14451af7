package com.PelbeTia.quasar3d;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * Handles the rate dialog's later choice by logging it and resetting the install value in quasar3d
 * preferences to 0.
 */
class RateDialogLaterListener implements DialogInterface.OnClickListener {

    private WallpaperSettings settings;

    RateDialogLaterListener(WallpaperSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        settings.logEvent("RateAppDialog", "later");

        // The event is logged before this try, so it is recorded even if the preference write
        // throws.
        try {

            SharedPreferences prefs = settings.getSharedPreferences("quasar3d", Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = prefs.edit();

            // Only install is reset; showRate is left untouched, unlike RateDialogYesListener,
            // which sets it to false.
            editor.putInt("install", 0);

            editor.apply();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
