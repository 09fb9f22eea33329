/*
 * Callback for a tap on a recording row, given the tapped view, the recording and its adapter
 * position.
 */
package com.peltemex.callrecorder.ui.adapters.listeners;

import android.view.View;

import com.peltemex.callrecorder.repository.db.entities.Recording;

public interface ItemSelectionListener {
    void onItemSelected(View view, Recording item, int position);
}
