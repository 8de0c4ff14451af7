/*
 * Saves a tapped background's list position under background_key in the quasar3d preferences, logs
 * it, and asks the activity to redraw its background.
 */
package com.PelbeTia.quasar3d;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.PelbeTia.quasar3d.utils.BackgroundAdapter;

class BackgroundSelectListener implements BackgroundAdapter.OnItemClickListener {

    private StartActivity activity;

    BackgroundSelectListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackgroundSelected(View view, int position) {
        System.out.println("Selected background: "+position);
        SharedPreferences prefs = activity.getSharedPreferences("quasar3d", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // The position is stored as a string, so position 4 becomes "4" and readers of
        // background_key must parse it back.
        editor.putString("background_key", ""+position);
        // apply updates the in-memory preferences at once and writes to disk later, so a read of
        // background_key made after this line, including one during updateBackground, sees the new
        // string.
        editor.apply();
        activity.logEvent("SetBackground", ""+position);
        activity.updateBackground();
    }
}
