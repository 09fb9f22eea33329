/*
 * Draws one recording row and keeps it in step with that recording's player state. Binding
 * detaches the callback from the previous recording and attaches it to the new one. When the state
 * changes, the play icon is redrawn.
 */
package com.peltemex.callrecorder.ui.adapters;

import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.Observable;
import androidx.recyclerview.widget.RecyclerView;

import com.peltemex.callrecorder.repository.db.entities.Recording;
import com.peltemex.callrecorder.telegram.R;

/** A recording's row: name, time and duration, play state and star; redraws on a player change. */
class RecordingViewHolder extends RecyclerView.ViewHolder {
    final ImageView ivPlay;
    final ImageView ivFavorite;
    private final TextView tvName;
    private final TextView tvInfo;
    private Recording recording;

    /**
     * One callback instance per holder, so the same object can be removed again on a rebind.
     */
    private final Observable.OnPropertyChangedCallback playerCallback =
            new Observable.OnPropertyChangedCallback() {
                @Override
                public void onPropertyChanged(Observable sender, int propertyId) {
                    // Posting runs the redraw on the view's UI thread, whatever thread changed the
                    // state.
                    itemView.post(() -> showPlayerState());
                }
            };

    RecordingViewHolder(View itemView) {
        super(itemView);
        ivPlay = itemView.findViewById(R.id.iv_play);
        ivFavorite = itemView.findViewById(R.id.iv_favorite);
        tvName = itemView.findViewById(R.id.tv_name);
        tvInfo = itemView.findViewById(R.id.tv_info);
    }

    void bind(Recording item) {
        // Without this detach, a recycled holder would keep redrawing for a row it no longer
        // shows.
        if (recording != null) {
            recording.removeOnPropertyChangedCallback(playerCallback);
        }
        recording = item;
        item.addOnPropertyChangedCallback(playerCallback);
        tvName.setText(item.getName() != null ? item.getName() : item.number);
        tvInfo.setText(DateFormat.format("HH:mm", item.getDate()) + "  "
                + DateUtils.formatElapsedTime(item.getDuration() / 1000));
        ivFavorite.setImageResource(item.isFavorite()
                ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
        showPlayerState();
    }

    private void showPlayerState() {
        // Only state 1 (playing) shows the pause icon; 0 and 2 show play.
        ivPlay.setImageResource(recording.getPlayerState() == 1
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }
}
