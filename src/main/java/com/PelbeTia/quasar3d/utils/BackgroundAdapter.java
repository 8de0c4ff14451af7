/*
 * Shows the background_entries string array, one name per row inflated from item_background, and
 * reports the position of a tapped row. That position indexes the same array updateBackground uses
 * to show the saved scene.
 */
package com.PelbeTia.quasar3d.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.PelbeTia.quasar3d.R;

/**
 * Lists the five scene names; the position of a tapped name is its background index.
 */
public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.SceneHolder> {

    public interface OnItemClickListener {
        void onBackgroundSelected(View view, int position);
    }

    private Context context;
    private String[] scenes;
    private OnItemClickListener listener;

    public BackgroundAdapter(Context context) {
        this.context = context;
        // Read once, so the list reflects the resources as they were at construction.
        this.scenes = context.getResources().getStringArray(R.array.background_entries);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return scenes.length;
    }

    @Override
    public SceneHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_background, parent, false);
        return new SceneHolder(view);
    }

    /**
     * The root of item_background must be a TextView for this cast to hold.
     */
    @Override
    public void onBindViewHolder(SceneHolder holder, int position) {
        ((TextView) holder.itemView).setText(scenes[position]);
    }

    class SceneHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        SceneHolder(View view) {
            super(view);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position can be NO_POSITION while the row is being removed.
            listener.onBackgroundSelected(view, getAdapterPosition());
        }
    }
}
