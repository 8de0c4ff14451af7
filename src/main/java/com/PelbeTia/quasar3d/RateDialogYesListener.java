package com.PelbeTia.quasar3d;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.PelbeTia.quasar3d.utils.AppUtils;

/**
 * Handles the rate dialog's rate choice by calling AppUtils.rateApp, logging the choice, and
 * setting showRate to false in quasar3d preferences.
 */
class RateDialogYesListener implements DialogInterface.OnClickListener {

    private WallpaperSettings settings;

    RateDialogYesListener(WallpaperSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // This call sits outside the try, so an exception from it stops the listener before the
        // event is logged or showRate is cleared; only failures of the preference write are caught
        // and printed.
        AppUtils.rateApp(settings);

        settings.logEvent("RateAppDialog", "Rate");

        try {

            SharedPreferences prefs = settings.getSharedPreferences("quasar3d", Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = prefs.edit();

            editor.putBoolean("showRate", false);

            editor.apply();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
