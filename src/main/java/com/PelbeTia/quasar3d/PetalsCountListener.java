/*
 * Tracks a seek bar's progress while it moves and, on release, saves it as a string under
 * petalscount_key in the given preferences.
 */
package com.PelbeTia.quasar3d;

import android.content.SharedPreferences;
import android.widget.SeekBar;

class PetalsCountListener implements SeekBar.OnSeekBarChangeListener {

    private StartActivity activity;
    private int petalsCount;
    private SharedPreferences preferences;

    PetalsCountListener(StartActivity activity, SharedPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
        petalsCount = 0;
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean user) {
        petalsCount = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar arg0) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar arg0) {
        SharedPreferences.Editor editor = preferences.edit();
        // Unlike the speed listener, this value is not raised to a minimum: progress 0 is saved as
        // "0", and so is a release with no change at all.
        editor.putString("petalscount_key", ""+petalsCount);
        editor.apply();
    }
}
