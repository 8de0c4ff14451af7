/*
 * Opens the address held in the social string resource with an ACTION_VIEW intent when the
 * preference is clicked, then logs a facebook subscribe event.
 */
package com.PelbeTia.quasar3d;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

class FacebookClickListener implements Preference.OnPreferenceClickListener {

    private WallpaperSettings settings;

    FacebookClickListener(WallpaperSettings settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(settings.getString(R.string.social)));
        // If no activity can handle the intent, startActivity throws ActivityNotFoundException and
        // the event below is never logged.
        settings.startActivity(intent);
        settings.logEvent("facebook", "subscribe");
        return false;
    }
}
