/*
 * Loads favorite recordings from the database on a worker thread and passes them to the attached
 * FavoritesView.
 */
package com.peltemex.callrecorder.ui.fragments.favorites;

import com.peltemex.callrecorder.App;
import com.peltemex.callrecorder.base.Presenter;
import com.peltemex.callrecorder.repository.db.dao.RecordDao;
import com.peltemex.callrecorder.repository.db.entities.Recording;

import java.util.List;

public class FavoritesPresenter extends Presenter<FavoritesView> {

    RecordDao recordDao = App.getDatabase().recordDao();

    @Override
    public void detach() {
        super.detach();

    }

    public void attachView(FavoritesView mvpView) {
        super.attach(mvpView);
    }

    public void loadFavorites() {
        // Each call starts a fresh thread for the blocking DAO query, and the view callback is
        // wrapped in postIfAttached instead of being invoked from that thread directly.
        new Thread(() -> {
            List<Recording> favorites = recordDao.getFavorites();
            postIfAttached(() -> getView().onFavoritesLoaded(favorites));
        }).start();
    }
}
