/*
 * Shows all call recordings or, in favorites mode, only the favorites, interleaved with date
 * headers and native ad slots. Two database queries observed in setupView send each change through
 * HomePresenter into onRecordingsLoaded or onFavoritesLoaded. Those methods rebuild allItems or
 * favoriteItems with buildItems, request a new batch of ads, and call refreshAdapter, which hands
 * HomeAdapter the list for its current mode. Ads arrive asynchronously, and attachNativeAds fills
 * the AdItem slots of the list on screen. Row taps either play in place through the presenter or
 * open DetailActivity, and the context menu deletes a recording or toggles its favorite flag.
 */
package com.peltemex.callrecorder.ui.fragments.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.FirebaseDatabase;
import com.peltemex.callrecorder.App;
import com.peltemex.callrecorder.base.BaseFragment;
import com.peltemex.callrecorder.databinding.FragmentHomeBinding;
import com.peltemex.callrecorder.repository.db.entities.Recording;
import com.peltemex.callrecorder.repository.models.AdItem;
import com.peltemex.callrecorder.repository.models.DateHeader;
import com.peltemex.callrecorder.repository.models.DeviceInfo;
import com.peltemex.callrecorder.telegram.R;
import com.peltemex.callrecorder.ui.activities.DetailActivity;
import com.peltemex.callrecorder.ui.activities.MainActivity;
import com.peltemex.callrecorder.ui.adapters.HomeAdapter;
import com.peltemex.callrecorder.ui.adapters.listeners.ItemSelectionListener;
import com.peltemex.callrecorder.ui.adapters.listeners.RecordingActionListener;
import com.peltemex.callrecorder.util.AppPrefs;
import com.peltemex.callrecorder.util.DateUtils;
import com.peltemex.callrecorder.util.PrefUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment<HomePresenter, FragmentHomeBinding> implements HomeView, RecordingActionListener<Recording>,ItemSelectionListener {
    /**
     * Built by buildItems from every recording, holding Recording, DateHeader and AdItem objects.
     * Each reload replaces it with a new list.
     */
    List<Object> allItems = new ArrayList<>();
    /**
     * Same mixed item list as allItems, built from the favorites query only.
     */
    List<Object> favoriteItems = new ArrayList<>();
    /**
     * Empty list handed to the adapter in setupView until the first query result is swapped in by
     * refreshAdapter.
     */
    private List<Object> pendingItems = new ArrayList<>();
    /**
     * Ads from the current request in arrival order. The ad at index k goes to the k-th AdItem
     * slot.
     */
    private ArrayList<NativeAd> nativeAds = new ArrayList<>();
    /**
     * True between onDestroyView and the next onResume. Ads that finish loading during that time
     * are destroyed as they arrive.
     */
    private boolean adsDestroyed = false;

    /**
     * True while favoriteItems is the list on screen. It decides which list attachNativeAds fills
     * and how onItemSelected reacts.
     */
    boolean showingFavorites = false;

    private LinearLayoutManager layoutManager;
    private HomeAdapter adapter;



    /**
     * The k-th AdItem takes nativeAds[k] if it still lacks an ad. Slots beyond the loaded count
     * stay empty. Example: three empty slots and two ads in one pass gives the first two slots
     * ads 0 and 1; the third gets position 2 and no ad.
     */
    private void attachNativeAds() {
        // Premium users get no ad slots filled, and with no ads loaded yet there is nothing to
        // place.
        if (AppPrefs.isPremium())
            return;
        if (nativeAds.size() <= 0)
            return;

        // Only the list matching the current mode is filled. AdItems in the other list keep
        // whatever ad they already had.
        if (showingFavorites) {
            for (int j = 0, i = 0; i < favoriteItems.size(); i++) {
                Object value = favoriteItems.get(i);
                if (value instanceof AdItem) {
                    AdItem adItem = (AdItem) value;
                    adItem.position = j;
                    if (adItem.getNativeAd() == null) {
                        if (j < nativeAds.size()) {
                            adItem.setNativeAd(nativeAds.get(j));
                            // Only this row is rebound, so the ad appears without a full refresh.
                            adapter.notifyItemChanged(i);
                        }
                    }
                    j++;
                }
            }

        } else {
            for (int j = 0, i = 0; i < allItems.size(); i++) {
                Object value = allItems.get(i);
                if (value instanceof AdItem) {
                    AdItem adItem = (AdItem) value;
                    adItem.position = j;
                    if (adItem.getNativeAd() == null) {
                        if (j < nativeAds.size()) {
                            adItem.setNativeAd(nativeAds.get(j));
                            adapter.notifyItemChanged(i);
                        }
                    }
                    j++;
                }
            }

        }

    }

    /**
     * Requests count native ads from the unit id in resources. Each ad is delivered separately to
     * onNativeAdLoaded, so slots fill one at a time as ads come in.
     */
    private void loadNativeAds(int count) {
        if (AppPrefs.isPremium())
            return;
        String AD_UNIT_ID = getString(R.string.admob_native_id);
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), AD_UNIT_ID);
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                nativeAds.add(nativeAd);
                attachNativeAds();
                // The ad is added and placed before this check, and it is destroyed at once if the
                // view has gone in the meantime.
                if (adsDestroyed) {
                    nativeAd.destroy();
                }

            }
        });

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // A failed load still runs attachNativeAds, so ads that loaded before the failure
                // are placed.
                attachNativeAds();
            }
        }).build();


        adLoader.loadAds(new AdManagerAdRequest.Builder().build(), count);
    }


    public HomeFragment() {
    }

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    /**
     * Requests one ad per five items, with a minimum of one. For example, 12 items gives 12 / 5 =
     * 2 ads, while 3 items gives 0 and therefore 1 ad. The previous batch in nativeAds is cleared
     * after the request is issued, and the new ads are appended by onNativeAdLoaded.
     */
    private void reloadAds(int itemSize) {
        int adCountToPreload = itemSize / 5;
        loadNativeAds(adCountToPreload == 0 ? 1 : adCountToPreload);
        nativeAds.clear();
    }

    @Override
    protected void setupViews() {

    }

    @SuppressLint("DefaultLocale")
    protected ArrayList<Object> buildItems(List<Recording> items) {
        ArrayList<Object> itemList = new ArrayList<>();
        Calendar previousDay = null;
        boolean adAdded = false;
        int NO_OF_ITEMS_FOR_AD = 5;
        int j = 1;
        for (int i = 0; i < items.size(); i++) {
            Recording recording = items.get(i);
            if (!items.get(i).isDeleted()) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(recording.getDate());

               if (!DateUtils.isSameDay(cal, previousDay)) {
                    String dateHeader = DateFormat.format("MMM d ,yyyy", cal).toString();
                    itemList.add(new DateHeader(dateHeader));
                    itemList.add(items.get(i));
                    previousDay = cal;
                } else {
                   itemList.add(items.get(i));
                }

                j++;
                // j counts kept recordings starting from 1, so an AdItem follows every fourth
                // recording. With 9 recordings, j reaches 5 after the 4th and the 8th, which gives
                // two ads and leaves j at 2. Deleted recordings do not advance the count.
                if (!AppPrefs.isPremium() && j == NO_OF_ITEMS_FOR_AD) {
                    itemList.add(new AdItem());
                    adAdded = true;
                    j = 1;
                }
            }
        }
        // When fewer than four recordings were kept and no ad was inserted, a single AdItem(0) is
        // appended at the end, so non-premium lists always have one slot.
        if (!AppPrefs.isPremium() && !adAdded) {
            itemList.add(new AdItem(0));
        }
        return itemList;
    }

    /**
     * Hands the adapter the list for its current mode and empties the recycled view pool, so no
     * cached row view is reused across the swap. It then sends a full data-set notification, which
     * also runs the empty-view observer.
     */
    public void refreshAdapter() {
        if (!adapter.isFavoritesMode()) {
            adapter.items.clear();
            adapter.setItems(allItems);
        } else {
            adapter.items.clear();
            adapter.setItems(favoriteItems);
        }

        binding.recyclerView.getRecycledViewPool().clear();

        adapter.notifyDataSetChanged();

    }

    @Override
    protected void setupView(FragmentHomeBinding binding) {
        setActivityTitle(getResources().getString(R.string.call_recorder));
        layoutManager = new LinearLayoutManager(getActivity());
        Log.e("FbAds", "loading ads");
        adapter = new HomeAdapter(getActivity(), this);
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();

                int itemCount = adapter.getItemCount();

                boolean equalsSingleItem = itemCount == 1;
                // A list holding only one AdItem counts as empty. In that case the empty view is
                // shown but the RecyclerView stays visible so the ad row remains, while with zero
                // items the list is hidden.
                boolean showEmptyView = equalsSingleItem && (adapter.getItem(0) instanceof AdItem);


                showEmptyView = itemCount == 0 || showEmptyView;

                if (showEmptyView) {
                    binding.emptyView.setVisibility(View.VISIBLE);
                    binding.recyclerView.setVisibility(itemCount == 0 ? View.GONE : View.VISIBLE);
                } else {
                    binding.emptyView.setVisibility(View.GONE);
                    binding.recyclerView.setVisibility(View.VISIBLE);
                }
            }
        });

        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.setItems(pendingItems);
        binding.recyclerView.setAdapter(adapter);

        adapter.setActionListener(this);
        // Each result of the all-recordings query goes through the presenter to
        // onRecordingsLoaded. Delivery is tied to this fragment's lifecycle as the LiveData owner.
        App.getDatabase().recordDao().getAll().observe(this, new Observer<List<Recording>>() {
            @Override
            public void onChanged(List<Recording> recordings) {
                presenter.showRecordings(recordings);

            }
        });

        // Each result of the favorites query reaches onFavoritesLoaded the same way.
        App.getDatabase().recordDao().getByFavorite(true).observe(this, new Observer<List<Recording>>() {
            @Override
            public void onChanged(List<Recording> recordings) {
                presenter.showFavorites(recordings);
            }
        });

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_home;
    }

    @Override
    public HomePresenter createPresenter() {
        HomePresenter homePresenter = new HomePresenter();
        // The view is attached immediately so the presenter's getView calls from the observers
        // reach this fragment.
        homePresenter.attach(this);
        return homePresenter;
    }

    /**
     * Gathers every AdItem the adapter currently shows, in order, and passes only those to the
     * adapter's setFavoriteItems.
     */
    public void collectAdItems() {
        int count = adapter.getItemCount();
        List<Object> itemList = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Object item = adapter.getItem(i);
            if (item instanceof AdItem)
                itemList.add(item);
        }

        adapter.setFavoriteItems(itemList);

    }

    /**
     * Sets showingFavorites first, because attachNativeAds reads it when the requested ads arrive.
     * It then updates the empty-view texts, requests ads sized to the list about to be shown, sets
     * the title and informs the adapter. refreshAdapter performs the list swap last.
     */
    public void setFavoritesMode(boolean showFavoritesMode) {
        showingFavorites = showFavoritesMode;
        if (showFavoritesMode) {
            binding.emptyTitle.setText(R.string.no_favorites);
            binding.emptySubtitle.setText("");
            reloadAds(favoriteItems.size());

        } else {
            binding.emptyTitle.setText(getResources().getString(R.string.no_call_records));
            binding.emptySubtitle.setText(getResources().getString(R.string.records_info));
            reloadAds(allItems.size());

        }

        int titleId = showingFavorites ? R.string.favorites : R.string.call_recorder;
        setActivityTitle(getResources().getString(titleId));

        if (adapter != null)
            adapter.setFavoritesMode(showFavoritesMode);
        refreshAdapter();
    }

    @Override
    public void onItemPlay(Recording item, int position) {
        // Only records the position in the presenter. Playback starts from onItemSelected.
        getPresenter().setPosition(item, position);
    }

    @Override
    public void onItemFavoriteClick(View view, Recording item, int position) {
        // Only the stored favorite flag is flipped. No list is edited here, and the lists change
        // only through the observers registered in setupView.
        if (item != null) {
            item.setFavorite(!item.isFavorite());
            App.getRepository().update(item);
        }

    }

    @Override
    public void onFavoriteChanged(Recording item, boolean favorite) {
        getPresenter().onFavoriteChanged(item, favorite);
    }


    /**
     * Rebuilds allItems along with a new ad batch and refreshes the adapter. On a call where the
     * "recordings" flag is still unset and device info exists, it also reports usage totals.
     */
    @Override
    public void onRecordingsLoaded(List<Recording> recordings) {
        allItems.clear();
        reloadAds(recordings.size());
        allItems = buildItems(recordings);
        refreshAdapter();
        if (!App.isFlagSet("recordings")) {
            DeviceInfo info = App.getDeviceInfo();

            if (info != null) {
                // The flag is set before the totals are gathered, so later loads skip this block.
                App.setFlag("recordings", true);
                int recordsCount = 0;
                if (recordings != null) {
                    recordsCount = recordings.size();
                }
                JSONObject jObject = info.getJObject();


                // Total duration is summed only until it passes one hour
                long duration = 0;
                if (recordings.size() > 0) {
                    // Example: with recordings of 40, 30 and 20 minutes, the sum passes 3,600,000
                    // ms at the second recording, so 4,200,000 ms is reported.
                    for (Recording record : recordings) {
                        duration = duration + record.getDuration();
                        if (duration > 3600000) {
                            break;
                        }
                    }
                }

                // This is the counter that HomePresenter.startPlayback increments after each
                // successful start.
                int playbackCount = PrefUtils.getInstance(App.getContext()).getInt("playback_count", 0);

                String senderEmail = "";
                if (!TextUtils.isEmpty(senderEmail)) {
                    try {
                        jObject.put("recordcount", recordsCount);
                        jObject.put("recordingduration", duration);
                        jObject.put("playbackcount", playbackCount);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                Bundle extraParam = info.getBundle();
                extraParam.putInt("recordcount", recordsCount);
                extraParam.putInt("playbackcount", playbackCount);
                extraParam.putLong("recordingduration", duration);

                // The same three totals go to a Firebase Analytics "recordings" event and,
                // together with the device info, to analytics/<deviceId> in the Realtime Database.
                FirebaseAnalytics.getInstance(App.getContext()).logEvent("recordings", extraParam);

                info.recordsCount = recordsCount;
                info.playbackCount = playbackCount;
                info.recordingDuration = duration;
                FirebaseDatabase.getInstance().getReference().child("analytics")
                        .child(info.deviceId).updateChildren(info.toFirebaseMap());
            }
        }
    }

    @Override
    public void onFavoritesLoaded(List<Recording> recordings) {
        // Mirrors onRecordingsLoaded for the favorites list, without the usage report.
        favoriteItems.clear();
        reloadAds(recordings.size());
        favoriteItems = buildItems(recordings);
        refreshAdapter();
    }

    @Override
    public void onItemSelected(View view, Recording item, int position) {
        // Inside MainActivity, a tap plays or stops the recording in place while favorites are
        // shown. Otherwise it opens DetailActivity with the recording passed as an extra.
        if (getBaseActivity() instanceof MainActivity) {
            if (showingFavorites) {
                getPresenter().onItemClick(item, position);
            } else {
                Intent intent = new Intent(getBaseActivity(), DetailActivity.class);
                intent.putExtra("key_screen", DetailActivity.SCREEN_ID);
                intent.putExtra(DetailActivity.RECORDING_KEY, item);
                startActivity(intent);
            }
        } else {
            Bundle args = new Bundle();
            args.putParcelable("key_item", item);

        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Position and recording are read from the adapter's current selection, not from the menu
        // item.
        int position = adapter.getSelectedPosition();
        Recording recording = adapter.getSelectedRecording();
        int id = item.getItemId();
        if (id == R.id.context_menu_item_delete) {
            if (recording != null) {
                // The database row is kept with its deleted flag set, which makes buildItems skip
                // it, while the audio file itself is removed from storage.
                recording.setDeleted(true);
                File file = new File(recording.getPath());
                if (file.exists()) {
                    file.delete();
                }

                int ret = App.getRepository().update(recording);
                // The row leaves the adapter only when the repository update does not return -1.
                if (ret != -1) {
                    adapter.removeItem(position);
                }
            }
        } else if (id == R.id.context_menu_item_favorite) {
            if (recording != null) {
                recording.setFavorite(!recording.isFavorite());
                App.getRepository().update(recording);
            }
        }
        return super.onContextItemSelected(item);
    }


    @Override
    public void onDestroyView() {
        adsDestroyed = true;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        adsDestroyed = false;
        presenter.onResume(getActivity());
    }
}
