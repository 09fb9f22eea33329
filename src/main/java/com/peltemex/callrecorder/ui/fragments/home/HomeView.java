/*
 * Callbacks through which HomePresenter hands the screen the results of the all-recordings and
 * favorites queries.
 */
package com.peltemex.callrecorder.ui.fragments.home;

import com.peltemex.callrecorder.repository.db.entities.Recording;
import com.peltemex.callrecorder.ui.fragments.recordings.RecordingListView;

import java.util.List;

public interface HomeView extends RecordingListView {

    void onRecordingsLoaded(List<Recording> recordings);
    void onFavoritesLoaded(List<Recording> recordings);

}
