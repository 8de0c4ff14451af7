/*
 * Builds the launcher screen in onCreate, with three parts. A list of scene names sends its taps
 * to BackgroundSelectListener. Two sliders are bound to the "quasar3d" preference file. A list of
 * apps is filled from a JSON request to the catalog URL. The sliders and the scene name read the
 * same string values, with the same defaults, that the wallpaper parses.
 */
package com.PelbeTia.quasar3d;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.PelbeTia.quasar3d.utils.AppUtils;
import com.PelbeTia.quasar3d.utils.BackgroundAdapter;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

/**
 * The launcher screen: background choice, the petals and particle speed sliders, and the author's
 * other apps loaded from the catalog server.
 */
public class StartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        RecyclerView backgroundList = findViewById(R.id.background_list);
        backgroundList.setLayoutManager(new LinearLayoutManager(this));
        BackgroundAdapter backgroundAdapter = new BackgroundAdapter(this);
        backgroundAdapter.setOnItemClickListener(new BackgroundSelectListener(this));
        backgroundList.setAdapter(backgroundAdapter);
        updateBackground();

        // The listeners go on before the saved values, so they hold those values too and a release
        // without a drag saves the value shown.
        SharedPreferences prefs = getSharedPreferences("quasar3d", MODE_PRIVATE);
        SeekBar petalsBar = findViewById(R.id.petals_bar);
        petalsBar.setOnSeekBarChangeListener(new PetalsCountListener(this, prefs));
        // Allows 0 to 10 petals; SeekBar clamps a saved value above 10 down to 10.
        petalsBar.setMax(10);
        petalsBar.setProgress(Integer.parseInt(prefs.getString("petalscount_key", "5")));
        SeekBar speedBar = findViewById(R.id.speed_bar);
        speedBar.setOnSeekBarChangeListener(new ParticleSpeedListener(this, prefs));
        // The default 25 places the speed slider at the middle of its 0 to 50 range.
        speedBar.setMax(50);
        speedBar.setProgress(Integer.parseInt(prefs.getString("particlespeed_key", "25")));

        RecyclerView appsList = findViewById(R.id.apps_list);
        appsList.setLayoutManager(new LinearLayoutManager(this));
        ProgressBar progressBar = findViewById(R.id.apps_progress);
        // The callback gets an empty list to fill, together with the list view and progress bar.
        AuthorLoadCallback callback = new AuthorLoadCallback(this, new ArrayList<>(), appsList, progressBar);
        // A GET with no body; on any error only "AuthorLoad: false" is logged.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, getString(R.string.catalog_url), null,
                callback, error -> logEvent("AuthorLoad", "false"));
        // Every onCreate makes a new request queue.
        Volley.newRequestQueue(this).add(request);
    }

    void logEvent(String event, String value) {
        AppUtils.log(event + ": " + value);
    }

    /**
     * The catalog never offers this app itself.
     */
    boolean shouldShowApp(String packageName, Context context) {
        return !packageName.equals(context.getPackageName());
    }

    /**
     * Shows the name of the saved scene; with nothing saved, scene 0.
     */
    void updateBackground() {
        SharedPreferences prefs = getSharedPreferences("quasar3d", MODE_PRIVATE);
        // The stored index is used directly as a position in background_entries, the same array
        // the scene list shows.
        int index = Integer.parseInt(prefs.getString("background_key", "0"));
        String[] scenes = getResources().getStringArray(R.array.background_entries);
        TextView backgroundName = findViewById(R.id.background_name);
        backgroundName.setText(scenes[index]);
    }
}
