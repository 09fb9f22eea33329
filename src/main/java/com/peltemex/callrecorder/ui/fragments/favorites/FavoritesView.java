package com.peltemex.callrecorder.ui.fragments.favorites;

import com.peltemex.callrecorder.base.MvpView;

/**
 * Declares nothing beyond MvpView; it types FavoritesPresenter's view.
 */
public interface FavoritesView extends MvpView {
}
