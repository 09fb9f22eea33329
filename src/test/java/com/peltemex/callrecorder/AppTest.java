/*
 * Starts MainActivity under Robolectric with the billing service that Host registers, and checks
 * what an unpaid and a premium user meet at start, in the purchase flow and when moving between
 * screens. Each test calls Host.registerBilling before Host.start, since the app looks the service
 * up and binds it while starting, and Host.start waits out background work before the checks. What
 * the app reported is read back afterwards from the Firebase Analytics events, the Realtime
 * Database and the accepted conditions.
 */
package com.peltemex.callrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import androidx.recyclerview.widget.RecyclerView;

import com.calldorado.Calldorado;
import com.google.firebase.database.FirebaseDatabase;
import com.peltemex.callrecorder.repository.models.DeviceInfo;
import com.peltemex.callrecorder.telegram.R;
import com.peltemex.callrecorder.ui.activities.MainActivity;
import com.peltemex.callrecorder.ui.fragments.favorites.FavoritesFragment;
import com.peltemex.callrecorder.ui.fragments.home.HomeFragment;
import com.peltemex.callrecorder.util.AppPrefs;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The start, billing, ads, the first-start flow, back and titles. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

  @Test
  public void unpaidStartShowsHomeWithAdsAcceptsConditionsAndAsksPermissions() throws Exception {
    Host.registerBilling();
    // Five recordings from today make a header, four recordings, then an ad row at position 5,
    // which has to be scrolled into view before it is laid out.
    for (int i = 0; i < 5; i++) {
      Host.record("call" + i, 0);
    }
    MainActivity activity = Host.start();

    assertEquals("Call Recorder", Host.title(activity));
    assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
    assertFalse(AppPrefs.isPremium());
    RecyclerView list = activity.findViewById(R.id.recycler_view);
    list.scrollToPosition(5);
    Host.idle();
    assertEquals(List.of("Ad 1 of native_ads"), Host.texts(list.getLayoutManager().findViewByPosition(5)));
    // After the first start both conditions are already recorded as accepted.
    assertEquals(List.of(true, true), List.copyOf(Calldorado.getAcceptedConditions(activity).values()));
    ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
    // The first start asks for five runtime permissions at once, under request code 444.
    assertEquals(444, request.requestCode);
    assertEquals(5, request.requestedPermissions.length);
  }

  @Test
  public void ownedProductUnlocksPremiumWithoutAdsAndTheNextStartAsksNothing() throws Exception {
    // With "premium" owned, the registered service's getPurchases lists it, so premium is on once
    // start returns.
    Host.registerBilling().addOwnedProduct("premium");
    Host.record("call", 0);
    MainActivity activity = Host.start();

    assertTrue(AppPrefs.isPremium());
    RecyclerView list = activity.findViewById(R.id.recycler_view);
    // Two rows, the day header and the one recording, and no ad row for a premium user.
    assertEquals(2, list.getAdapter().getItemCount());
    // The second start is a new activity, and its shadow records no permission request at all.
    assertNull(shadowOf(Host.start()).getLastRequestedPermission());
  }

  @Test
  public void cancelledPurchaseIsReportedToAnalyticsAndFirebase() {
    // A fixed ANDROID_ID makes the database key read at the end of the test predictable.
    Settings.Secure.putString(App.getContext().getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");
    Host.registerBilling();
    MainActivity activity = Host.start();

    Host.menu(activity, R.id.action_premium);
    // The premium item launches the buy intent for a result, and its request code is needed to
    // deliver the answer back.
    int requestCode = shadowOf(activity).getLastIntentSenderRequest().requestCode;
    // Play's buy screen answers: cancelled by the user.
    shadowOf(activity).callOnActivityResult(requestCode, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));

    assertEquals(1, Host.events("purchase_requested").size());
    assertEquals(1, Host.events("purchase_cancelled").size());
    DeviceInfo info = App.getDeviceInfo();
    // Path: purchase_cancelled, then brand, device name, build version and the ANDROID_ID set
    // above.
    assertNotNull(FirebaseDatabase.getInstance().getReference().child("purchase_cancelled")
        .child(info.deviceBrand).child(info.deviceName).child(info.buildVersion + "")
        .child("device-7").getValue());
  }

  @Test
  public void backLeavesTheFavoritesScreenFirstAndTitlesReachTheToolbar() {
    Host.registerBilling();
    MainActivity activity = Host.start();

    Host.menu(activity, R.id.action_favorites);
    assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FavoritesFragment);
    assertEquals("Favorites", Host.title(activity));

    // Back from favorites returns to home instead of finishing the activity.
    activity.onBackPressed();
    Host.idle();
    assertFalse(activity.isFinishing());
    assertEquals("Call Recorder", Host.title(activity));
  }
}
