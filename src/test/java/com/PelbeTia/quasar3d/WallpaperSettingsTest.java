package com.PelbeTia.quasar3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WallpaperSettingsTest {

    private static WallpaperSettings open() {
        return Robolectric.buildActivity(WallpaperSettings.class).setup().get();
    }

    private static SharedPreferences quasar() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("quasar3d", Context.MODE_PRIVATE);
    }

    private static List<String> logs() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("quasar3d")) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static String lastLog() {
        List<String> messages = logs();
        return messages.get(messages.size() - 1);
    }

    private static void click(Preference preference) {
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
    }

    private static void clickButton(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void changesAreSavedAsStrings() {
        WallpaperSettings settings = open();
        Preference[] prefs = {settings.backgroundPreference, settings.planetsPreference,
                settings.particleSpeedPreference, settings.particleCountPreference};
        Object[] values = {"3", false, "50", "10"};

        for (int i = 0; i < prefs.length; i++) {
            assertTrue(prefs[i].getOnPreferenceChangeListener().onPreferenceChange(prefs[i], values[i]));
            assertEquals(values[i].toString(), quasar().getString(prefs[i].getKey(), null));
        }
    }

    @Test
    public void backgroundAndPlanetsClicksLogTheCurrentValue() {
        WallpaperSettings settings = open();
        settings.backgroundPreference.setValue("2");
        click(settings.backgroundPreference);
        assertEquals("Background: 2", lastLog());

        settings.planetsPreference.setChecked(false);
        click(settings.planetsPreference);
        assertEquals("EnablePlanets: false", lastLog());
    }

    /** Each pair is a value and the name logged for it; null means nothing is logged. */
    private static void assertNamesLogged(ListPreference pref, String event, String... pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            pref.setValue(pairs[i]);
            int before = logs().size();
            click(pref);
            if (pairs[i + 1] == null) {
                assertEquals(pairs[i], before, logs().size());
            } else {
                assertEquals(event + ": " + pairs[i + 1], lastLog());
            }
        }
    }

    @Test
    public void speedAndStarsCountClicksLogTheValueName() {
        WallpaperSettings settings = open();
        assertNamesLogged(settings.particleSpeedPreference, "Speed",
                "20", "Low", "25", "Standard", "50", "Fast", "30", null);
        assertNamesLogged(settings.particleCountPreference, "Stars_Count",
                "3", "Low", "5", "Standard", "8", "High", "10", "Very High", "7", null);
    }

    @Test
    public void resetRestoresTheDefaultsOnScreenAndInTheFile() {
        WallpaperSettings settings = open();
        settings.backgroundPreference.setValue("4");
        settings.planetsPreference.setChecked(false);
        settings.particleSpeedPreference.setValue("50");
        settings.particleCountPreference.setValue("10");

        click(settings.findPreference("reset_key"));

        assertEquals("0", settings.backgroundPreference.getValue());
        assertTrue(settings.planetsPreference.isChecked());
        assertEquals("25", settings.particleSpeedPreference.getValue());
        assertEquals("5", settings.particleCountPreference.getValue());
        SharedPreferences prefs = quasar();
        assertEquals("0", prefs.getString("background_key", null));
        assertEquals("true", prefs.getString("planets_key", null));
        assertEquals("25", prefs.getString("particlespeed_key", null));
        assertEquals("5", prefs.getString("petalscount_key", null));
    }

    @Test
    public void rateAppAndFacebookOpenTheirPages() {
        WallpaperSettings settings = open();

        click(settings.findPreference("rate_key"));
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.PelbeTia.quasar3d", store.getDataString());
        assertTrue((store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("PlayStore: rateApp", lastLog());

        click(settings.findPreference("facebook_key"));
        Intent facebook = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        assertEquals(settings.getString(R.string.social), facebook.getDataString());
        assertEquals("facebook: subscribe", lastLog());
    }

    @Test
    public void rateDialogShowsFromTheThirdOpeningUntilRate() {
        open();
        open();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        open();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());

        clickButton(AlertDialog.BUTTON_POSITIVE);
        assertFalse(quasar().getBoolean("showRate", true));
        assertTrue(logs().contains("RateAppDialog: Rate"));

        open();
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void laterSetsTheCountBackToZero() {
        quasar().edit().putInt("install", 2).commit();
        open();

        clickButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(0, quasar().getInt("install", -1));
        assertEquals("RateAppDialog: later", lastLog());
    }

    @Test
    public void bannerNoFillIsReported() {
        open();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(logs().contains("SMART BANNER failed to load: No fill"));
        assertTrue(logs().contains("SMART_BANNER_LOAD: failed_No_fill"));
    }
}
