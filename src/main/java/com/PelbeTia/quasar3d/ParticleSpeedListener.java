/*
 * Tracks a seek bar's progress while it moves and, when the user lets go, saves it as a string
 * under particlespeed_key in the given preferences.
 */
package com.PelbeTia.quasar3d;

import android.content.SharedPreferences;
import android.widget.SeekBar;

class ParticleSpeedListener implements SeekBar.OnSeekBarChangeListener {

    private StartActivity activity;
    private int particleSpeed;
    private SharedPreferences preferences;

    ParticleSpeedListener(StartActivity activity, SharedPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
        particleSpeed = 0;
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean user) {
        // Each change is only remembered here; nothing is written until onStopTrackingTouch.
        particleSpeed = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar arg0) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar arg0) {
        // Values below 1 are raised to 1, so progress 0 is saved as "1" and progress 7 as "7"; a
        // bar released without any change also saves "1".
        int value = particleSpeed<1 ? 1 : particleSpeed;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("particlespeed_key", ""+value);
        editor.apply();
    }
}
