/*
 * Handles a tap on an app card by opening that card's package through AppUtils and logging the
 * package name under the SDApppClick event.
 */
package com.PelbeTia.quasar3d;

import android.view.View;

import com.PelbeTia.quasar3d.utils.AppCardAdapter;
import com.PelbeTia.quasar3d.utils.AppUtils;

class AppClickListener implements AppCardAdapter.OnItemClickListener {
    private AuthorLoadCallback parent;

    AppClickListener(AuthorLoadCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position indexes the parent callback's cards list, which AuthorLoadCallback also
        // passes to the adapter; a position outside that list throws IndexOutOfBoundsException.
        AppUtils.openApp(parent.activity, parent.cards.get(position).getPackageName());
        parent.activity.logEvent("SDApppClick", parent.cards.get(position).getPackageName());
    }
}
