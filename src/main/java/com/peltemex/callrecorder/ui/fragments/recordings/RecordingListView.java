/*
 * Marker view for the recordings screen; it adds nothing to MvpView.
 */
package com.peltemex.callrecorder.ui.fragments.recordings;

import com.peltemex.callrecorder.base.MvpView;

public interface RecordingListView extends MvpView {
}
