/*
 * Static helpers: a debug log under the tag "quasar3d", and intents that open an app or its store
 * page through the market scheme.
 */
package com.PelbeTia.quasar3d.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Logging and the store and launch intents shared by the start screen and the settings screen.
 */
public class AppUtils {

    public static void log(String message) {
        Log.d("quasar3d", message);
    }

    /**
     * Starts the app's launch intent when it is installed, otherwise its store page.
     */
    public static void openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // Null when the package is not installed or has no launcher activity; the store page opens
        // instead.
        if (intent == null) {
            intent = storeIntent(packageName);
        }
        // NEW_TASK lets the intent start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens this app's own store page.
     */
    public static void rateApp(Context context) {
        Intent intent = storeIntent(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static Intent storeIntent(String packageName) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
    }
}
