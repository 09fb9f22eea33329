package com.peltemex.callrecorder.ui.fragments.favorites;

import com.peltemex.callrecorder.base.MvpView;
import com.peltemex.callrecorder.repository.db.entities.Recording;

import java.util.List;

/**
 * Types FavoritesPresenter's view, which receives the loaded favorites.
 */
public interface FavoritesView extends MvpView {
    void onFavoritesLoaded(List<Recording> recordings);
}
