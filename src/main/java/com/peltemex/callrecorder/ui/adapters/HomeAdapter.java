/*
 * Adapter over a mixed list of Objects: DateHeader, AdItem and Recording rows, with the view type
 * chosen by each item's class. On a recording row, a tap goes to selectionListener, and the play
 * and star icons go to actionListener. A long press stores the row in selectedPosition before the
 * context menu opens. Each listener looks up its item through the holder's current adapter
 * position at click time, so a recycled holder acts on the row it shows now. favoritesMode and
 * favoriteItems are held here for callers to set and read.
 */
package com.peltemex.callrecorder.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.peltemex.callrecorder.repository.db.entities.Recording;
import com.peltemex.callrecorder.repository.models.AdItem;
import com.peltemex.callrecorder.repository.models.DateHeader;
import com.peltemex.callrecorder.telegram.R;
import com.peltemex.callrecorder.ui.adapters.listeners.ItemSelectionListener;
import com.peltemex.callrecorder.ui.adapters.listeners.RecordingActionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Date headers, recordings and ad rows. A long press selects a row and opens its context menu.
 */
public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_RECORDING = 1;
    private static final int TYPE_AD = 2;

    /**
     * The list is public; code that changes it directly must also notify the adapter.
     */
    public List<Object> items = new ArrayList<>();
    private List<Object> favoriteItems = new ArrayList<>();
    private final LayoutInflater inflater;
    private final ItemSelectionListener selectionListener;
    private RecordingActionListener<Recording> actionListener;
    private boolean favoritesMode;
    /**
     * -1 means no row has been long-pressed yet.
     */
    private int selectedPosition = -1;

    public HomeAdapter(Context context, ItemSelectionListener selectionListener) {
        inflater = LayoutInflater.from(context);
        this.selectionListener = selectionListener;
    }

    public void setItems(List<Object> items) {
        // Appends rather than replaces, so two calls leave both lists in order; this method sends
        // no change notification.
        this.items.addAll(items);
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public void setFavoriteItems(List<Object> favoriteItems) {
        this.favoriteItems = favoriteItems;
    }

    public boolean isFavoritesMode() {
        return favoritesMode;
    }

    public void setFavoritesMode(boolean favoritesMode) {
        this.favoritesMode = favoritesMode;
    }

    public void setActionListener(RecordingActionListener<Recording> actionListener) {
        this.actionListener = actionListener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public Recording getSelectedRecording() {
        // Checks the bounds and the type so that a stale position, or a header or ad row, yields
        // null instead of throwing; for example, position 3 on a two-item list gives null.
        return selectedPosition >= 0 && selectedPosition < items.size()
                && items.get(selectedPosition) instanceof Recording
                ? (Recording) items.get(selectedPosition) : null;
    }

    public void removeItem(int position) {
        // The position must be in range, or remove throws IndexOutOfBoundsException.
        items.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        // Anything that is neither a header nor an ad is treated as a recording row.
        return item instanceof DateHeader ? TYPE_HEADER : item instanceof AdItem ? TYPE_AD : TYPE_RECORDING;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_RECORDING) {
            RecordingViewHolder holder = new RecordingViewHolder(inflater.inflate(R.layout.item_recording, parent, false));
            // The listeners are attached once per holder rather than on every bind, and they read
            // the item when clicked.
            holder.itemView.setOnClickListener(v ->
                    selectionListener.onItemSelected(v, recordingAt(holder), holder.getAdapterPosition()));
            holder.itemView.setOnLongClickListener(v -> {
                selectedPosition = holder.getAdapterPosition();
                // Returning false leaves the event unconsumed, so the view goes on to show its
                // context menu; the stored position tells which row the chosen menu item applies
                // to.
                return false;
            });
            holder.itemView.setOnCreateContextMenuListener((menu, v, menuInfo) ->
                    new MenuInflater(v.getContext()).inflate(R.menu.context_menu, menu));
            holder.ivPlay.setOnClickListener(v -> actionListener.onItemPlay(recordingAt(holder), holder.getAdapterPosition()));
            holder.ivFavorite.setOnClickListener(v -> {
                Recording recording = recordingAt(holder);
                actionListener.onItemFavoriteClick(v, recording, holder.getAdapterPosition());
                // isFavorite is read after onItemFavoriteClick returns, so it reflects any change
                // that call made to the recording.
                actionListener.onFavoriteChanged(recording, recording.isFavorite());
            });
            return holder;
        }
        // Header and ad rows share a plain anonymous holder; onBindViewHolder casts their root
        // view to TextView, so both layouts must have a TextView root.
        int layout = viewType == TYPE_HEADER ? R.layout.item_header : R.layout.item_ad;
        return new RecyclerView.ViewHolder(inflater.inflate(layout, parent, false)) {
        };
    }

    private Recording recordingAt(RecyclerView.ViewHolder holder) {
        return (Recording) items.get(holder.getAdapterPosition());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        if (item instanceof Recording) {
            ((RecordingViewHolder) holder).bind((Recording) item);
        } else if (item instanceof DateHeader) {
            ((TextView) holder.itemView).setText(((DateHeader) item).title);
        } else {
            // An ad that has not loaded yet shows an empty headline.
            NativeAd ad = ((AdItem) item).getNativeAd();
            ((TextView) holder.itemView).setText(ad != null ? ad.getHeadline() : "");
        }
    }
}
