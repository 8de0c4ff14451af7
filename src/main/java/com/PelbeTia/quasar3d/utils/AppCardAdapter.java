/*
 * Binds AppCard titles and authors into views inflated from a caller-given layout, and forwards
 * taps with their adapter position. The card list is held by reference, so cards added to it
 * appear after refresh, and only while loading is false.
 */
package com.PelbeTia.quasar3d.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.PelbeTia.quasar3d.R;

import java.util.ArrayList;

/**
 * Shows the app cards, each inflated from the given layout, and reports taps by adapter position.
 */
public class AppCardAdapter extends RecyclerView.Adapter<AppCardAdapter.CardHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private Context context;
    private ArrayList<AppCard> cards;
    private int layoutId;
    /**
     * True hides every card by reporting a count of 0.
     */
    private boolean loading;
    private OnItemClickListener listener;

    public AppCardAdapter(Context context, ArrayList<AppCard> cards, int layoutId, boolean loading) {
        this.context = context;
        this.cards = cards;
        this.layoutId = layoutId;
        this.loading = loading;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * While loading no cards are shown.
     */
    public void setLoading(boolean loading) {
        // Does not notify RecyclerView; call refresh afterwards for the change to show.
        this.loading = loading;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // With 4 cards this returns 0 while loading and 4 afterwards.
        return loading ? 0 : cards.size();
    }

    @Override
    public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the view itself.
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new CardHolder(view);
    }

    @Override
    public void onBindViewHolder(CardHolder holder, int position) {
        AppCard card = cards.get(position);
        holder.title.setText(card.getTitle());
        holder.author.setText(card.getAuthor());
    }

    class CardHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        TextView author;

        CardHolder(View view) {
            super(view);
            title = view.findViewById(R.id.card_title);
            author = view.findViewById(R.id.card_author);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position can be RecyclerView.NO_POSITION (-1) while an update is pending, and it
            // is passed on unchanged.
            listener.onItemClick(view, getAdapterPosition());
        }
    }
}
