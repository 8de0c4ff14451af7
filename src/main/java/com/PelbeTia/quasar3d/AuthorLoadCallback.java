/*
 * Turns a Volley JSON response into app cards and shows them in a RecyclerView. Each entry of the
 * "last" array is read field by field and appended to the shared cards list only if the activity's
 * shouldShowApp accepts its package. An adapter is then built over that list and wired to an
 * AppClickListener that reads the same list back through this object, and the progress bar is
 * hidden. The outcome is logged as AuthorLoad true or false.
 */
package com.PelbeTia.quasar3d;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.PelbeTia.quasar3d.utils.AppCard;
import com.PelbeTia.quasar3d.utils.AppCardAdapter;
import com.android.volley.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AuthorLoadCallback implements Response.Listener<JSONObject> {
    /**
     * Left package-private so that AppClickListener can reach the activity and the card list
     * through this callback.
     */
    StartActivity activity;
    ArrayList<AppCard> cards;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    AuthorLoadCallback(StartActivity activity, ArrayList<AppCard> cards, RecyclerView recyclerView, ProgressBar progressBar) {
        this.activity = activity;
        this.cards = cards;
        this.recyclerView = recyclerView;
        this.progressBar = progressBar;
    }

    @Override
    public void onResponse(JSONObject serverResponse) {
        try {
            // A missing "last" key, or a missing field in any entry, throws JSONException. The
            // rest of the parse is then skipped: cards already added stay in the list, no
            // adapter is set, and the load is logged as failed.
            JSONArray jsonArray = serverResponse.getJSONArray("last");

            for (int i = 0; i < jsonArray.length(); i++) {

                // All six fields are read before the filter runs, so an entry lacking any of them
                // ends the parse even when its app would have been hidden anyway.
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String title = jsonObject.getString("title");
                String icon = jsonObject.getString("icon");
                String banner = jsonObject.getString("banner");
                String packageName = jsonObject.getString("packagename");
                String rank = jsonObject.getString("rank");
                String author = jsonObject.getString("author");

                // A null list skips every add and also the adapter setup below, so the progress
                // bar stays visible, yet the load is still logged as true.
                if (cards != null) {

                    // For example, three entries with one package rejected leave two new cards;
                    // nothing clears the list first, so cards already in it are kept ahead of the
                    // new ones.
                    if (activity.shouldShowApp(packageName, activity)) {

                        cards.add(new AppCard(banner, title, icon, packageName, rank, author));

                    }

                }

            }

            if (cards != null) {

                AppCardAdapter adapter = new AppCardAdapter(activity, cards, R.layout.item_card_play, true);

                recyclerView.setAdapter(adapter);

                adapter.setOnItemClickListener(new AppClickListener(this));

                adapter.setLoading(false);

                adapter.refresh();

                progressBar.setVisibility(View.GONE);

            }

            activity.logEvent("AuthorLoad", "true");

        } catch (JSONException e) {
            e.printStackTrace();
            activity.logEvent("AuthorLoad", "false");
        }
    }
}
