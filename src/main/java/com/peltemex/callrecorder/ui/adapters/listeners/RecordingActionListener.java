/*
 * Row actions on items of type T: play, a star tap, and the favorite value read after that tap.
 */
package com.peltemex.callrecorder.ui.adapters.listeners;

import android.view.View;

public interface RecordingActionListener<T> {
    void onItemPlay(T item, int position);

    void onItemFavoriteClick(View view, T item, int position);

    void onFavoriteChanged(T item, boolean favorite);
}
