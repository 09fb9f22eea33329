/*
 * Main screen that fills its container with a HomeFragment and drives it from the toolbar menu. It
 * overrides BaseActivity's hooks: setBinding installs the toolbar, initViews places the fragment,
 * and onProductUnlocked runs initViews again. The menu toggles favorites mode on the current home
 * fragment, opens the favorites screen on the back stack, or starts the purchase check.
 */
package com.peltemex.callrecorder.ui.activities;

import android.view.Menu;
import android.view.MenuItem;

import com.peltemex.callrecorder.base.BaseActivity;
import com.peltemex.callrecorder.databinding.ActivityMainBinding;
import com.peltemex.callrecorder.telegram.R;
import com.peltemex.callrecorder.ui.fragments.favorites.FavoritesFragment;
import com.peltemex.callrecorder.ui.fragments.home.HomeFragment;

import timber.log.Timber;

public class MainActivity extends BaseActivity<ActivityMainBinding> {

    private HomeFragment homeFragment;

    @Override
    protected void setBinding(ActivityMainBinding binding) {
        setSupportActionBar(binding.toolbar);
    }

    @Override
    protected void initViews() {
        homeFragment = HomeFragment.newInstance();
        // replace rather than add, so a second call after an unlock swaps in a fresh fragment
        // instead of stacking one. The field is updated first, so later menu toggles reach the new
        // fragment.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, homeFragment)
                .commit();
    }

    /** Premium is unlocked: the list is built again, now without ads. */
    @Override
    protected void onProductUnlocked() {
        initViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onAdsReady() {
        Timber.d("Ads ready");
    }

    @Override
    public void setToolbarTitle(String str) {
        binding.toolbar.setTitle(str);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_favorites_mode) {
            // Android does not toggle a checkable menu item by itself, so it is flipped here and
            // the new state is passed to the fragment.
            item.setChecked(!item.isChecked());
            homeFragment.setFavoritesMode(item.isChecked());
        } else if (id == R.id.action_favorites) {
            // Because of the back stack entry, Back returns from favorites to the home fragment.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, FavoritesFragment.newInstance())
                    .addToBackStack(null)
                    .commit();
        } else if (id == R.id.action_premium) {
            verifyPurchase();
        } else {
            // Items not handled here go to the superclass; the handled ones fall through to return
            // true, which consumes the event.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
