/*
 * Every list item must be a Recording, because binding and the click handlers cast to it. The play
 * button toggles playback: tapping the row that PlayerManager reports as playing stops it, and
 * tapping any other row starts that row's file.
 */
package com.peltemex.callrecorder.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.peltemex.callrecorder.repository.db.entities.Recording;
import com.peltemex.callrecorder.telegram.R;
import com.peltemex.callrecorder.ui.adapters.listeners.ItemSelectionListener;
import com.peltemex.callrecorder.ui.adapters.listeners.RecordingActionListener;
import com.peltemex.callrecorder.util.PlayerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Favorite recordings. Each row's iv_play is tagged with the recording's path and plays or stops it
 * through PlayerManager.
 */
public class RecordingAdapter extends RecyclerView.Adapter<RecordingViewHolder> {
    private final LayoutInflater inflater;
    private final RecordingActionListener<Recording> actionListener;
    private final ItemSelectionListener selectionListener;
    private List<Object> items = new ArrayList<>();

    public RecordingAdapter(Context context, RecordingActionListener<Recording> actionListener,
                            ItemSelectionListener selectionListener) {
        inflater = LayoutInflater.from(context);
        this.actionListener = actionListener;
        this.selectionListener = selectionListener;
    }

    public void setItems(List<Object> items) {
        // Keeps the caller's list by reference and redraws every row.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecordingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecordingViewHolder holder = new RecordingViewHolder(inflater.inflate(R.layout.item_recording, parent, false));
        holder.itemView.setOnClickListener(v -> selectionListener.onItemSelected(v, recordingAt(holder), holder.getAdapterPosition()));
        holder.ivFavorite.setOnClickListener(v -> actionListener.onItemFavoriteClick(v, recordingAt(holder), holder.getAdapterPosition()));
        holder.ivPlay.setOnClickListener(v -> {
            Recording recording = recordingAt(holder);
            // The tag is the path set in onBindViewHolder, so it names the row this holder
            // currently shows.
            String tag = v.getTag().toString();
            if (PlayerManager.getInstance().isPlaying(tag)) {
                // release frees the player and reset clears the tag, so no row counts as playing
                // afterwards.
                PlayerManager.getInstance().release();
                PlayerManager.getInstance().reset();
            } else {
                // play releases any player already running first, so only one file plays at a
                // time; the listener is told only on this start branch.
                PlayerManager.getInstance().play(tag, recording.getPath());
                actionListener.onItemPlay(recording, holder.getAdapterPosition());
            }
        });
        return holder;
    }

    private Recording recordingAt(RecyclerView.ViewHolder holder) {
        return (Recording) items.get(holder.getAdapterPosition());
    }

    @Override
    public void onBindViewHolder(RecordingViewHolder holder, int position) {
        Recording recording = (Recording) items.get(position);
        holder.bind(recording);
        // The tag is set again on each bind because holders are recycled across rows.
        holder.ivPlay.setTag(recording.getPath());
    }
}
