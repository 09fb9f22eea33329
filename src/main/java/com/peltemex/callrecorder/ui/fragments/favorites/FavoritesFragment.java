/*
 * Shows the user's favorite recordings in a RecyclerView. setupView builds the list with a
 * RecordingAdapter over the items field and registers an observer that swaps between the empty
 * view and the list. setupViews then asks FavoritesPresenter to load favorites, and the result
 * comes back through onFavoritesLoaded, which refills items and notifies the adapter. When a row
 * leaves the window, the shared PlayerManager is released if it is playing that row's recording.
 */
package com.peltemex.callrecorder.ui.fragments.favorites;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltemex.callrecorder.base.BaseFragment;
import com.peltemex.callrecorder.databinding.FragmentFavoritesBinding;
import com.peltemex.callrecorder.repository.db.entities.Recording;
import com.peltemex.callrecorder.telegram.R;
import com.peltemex.callrecorder.ui.adapters.RecordingAdapter;
import com.peltemex.callrecorder.ui.adapters.listeners.ItemSelectionListener;
import com.peltemex.callrecorder.ui.adapters.listeners.RecordingActionListener;
import com.peltemex.callrecorder.util.PlayerManager;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class FavoritesFragment extends BaseFragment<FavoritesPresenter, FragmentFavoritesBinding> implements FavoritesView, RecordingActionListener<Recording>, ItemSelectionListener {

    LinearLayoutManager layoutManager;
    RecordingAdapter adapter;
    /**
     * The adapter is given this same instance in setupView, and onFavoritesLoaded clears and
     * refills it in place instead of assigning a new list.
     */
    private List<Object> items = new ArrayList<>();


    public static FavoritesFragment newInstance() {
        return new FavoritesFragment();
    }

    @Override
    protected void setupViews() {
        // The query runs on a worker thread in the presenter, so nothing is shown until
        // onFavoritesLoaded is called.
        presenter.loadFavorites();
    }

    @Override
    public void readArguments(Bundle arguments) {

    }

    @Override
    protected void setupView(FragmentFavoritesBinding binding) {
        setActivityTitle("Favorites");

        layoutManager = new LinearLayoutManager(getActivity());
        adapter = new RecordingAdapter(getActivity(), this, this);

        // Only onChanged is overridden, so the empty view is toggled by full data-set
        // notifications such as the one in onFavoritesLoaded, not by item-range notifications.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();

                if (adapter.getItemCount() == 0) {
                    binding.emptyView.setVisibility(View.VISIBLE);
                    binding.recyclerView.setVisibility(View.GONE);
                } else {
                    binding.emptyView.setVisibility(View.GONE);
                    binding.recyclerView.setVisibility(View.VISIBLE);
                }
            }
        });

        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.setItems(items);
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewDetachedFromWindow(View view) {
                View playButton = view.findViewById(R.id.iv_play);
                if (playButton != null) {
                    // The play button's tag is the key PlayerManager uses to identify a recording,
                    // so every iv_play view must carry a non-null tag, because toString is called
                    // on it directly.
                    String tag = playButton.getTag().toString();
                    Timber.tag("SingleContact").d("Tag = %s", tag);
                    if (PlayerManager.getInstance().isPlaying(tag)) {
                        Timber.tag("SingleContact").d("Releasing player");
                        // Release is followed by reset, so the shared player stops when the row
                        // that started it scrolls out of view.
                        PlayerManager.getInstance().release();
                        PlayerManager.getInstance().reset();
                    }
                }
            }

            @Override
            public void onChildViewAttachedToWindow(View view) {

            }
        });



    }



    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_favorites;
    }

    @Override
    public FavoritesPresenter createPresenter() {
        // The view is attached as soon as the presenter is made, so the callback posted by
        // loadFavorites has a view to reach.
        FavoritesPresenter favoritesPresenter = new FavoritesPresenter();
        favoritesPresenter.attachView(this);
        return favoritesPresenter;
    }

    @Override
    public void onFavoritesLoaded(List<Recording> recordings) {
        // The list is cleared before the new favorites are added, so a reload replaces the old
        // entries rather than appending to them.
        items.clear();
        items.addAll(recordings);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemPlay(Recording item, int position) {

    }

    @Override
    public void onItemFavoriteClick(View view, Recording item, int position) {

    }

    @Override
    public void onFavoriteChanged(Recording item, boolean favorite) {

    }

    @Override
    public void onItemSelected(View view, Recording item, final int position) {

    }


}
