/*
 * Base for data-bound screens that runs theme, ads, in-app billing and the Calldorado start as one
 * creation sequence. onCreate applies the theme, starts ads, inflates the subclass layout, sets up
 * billing, then calls the subclass hooks initViews and handleIntent in that order. Billing
 * callbacks write the premium flag to AppPrefs and tell the subclass through onProductUnlocked.
 * For non-premium users in FULL or TELEGRAM mode, the EULA check may start Calldorado and then
 * request phone and contact permissions.
 */
package com.peltemex.callrecorder.base;

import static android.Manifest.permission.ANSWER_PHONE_CALLS;
import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_CONTACTS;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.calldorado.Calldorado;
import com.calldorado.Calldorado.Condition;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.database.FirebaseDatabase;
import com.peltemex.callrecorder.App;
import com.peltemex.callrecorder.repository.models.AppMode;
import com.peltemex.callrecorder.repository.models.DeviceInfo;
import com.peltemex.callrecorder.telegram.R;
import com.peltemex.callrecorder.util.Analytics;
import com.peltemex.callrecorder.util.AppPrefs;
import com.peltemex.callrecorder.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import theme.core.util.ThemeUtils;
import timber.log.Timber;

public abstract class BaseActivity<B extends ViewDataBinding> extends AppCompatActivity {

  protected B binding;
  protected int themeRes;
  /**
   * Created in onCreate and released in onDestroy; onActivityResult relies on it being set.
   */
  private BillingProcessor billingProcessor;

  /**
   * Set only by onPurchaseHistoryRestored; verifyPurchase starts a purchase only when it is true.
   */
  private boolean purchased = false;
  private boolean adsInitialized = false;

  private void checkEulaAccepted() {

    Map<Condition, Boolean> acceptedConditions = Calldorado.getAcceptedConditions(this);

    // When the map has no EULA entry at all, nothing here runs, so neither Calldorado nor the
    // permission request is started.
    if (acceptedConditions.containsKey(Condition.EULA)) {
      if (acceptedConditions.get(Condition.EULA)) {
        startCalldoradoFlow();
      } else {
        HashMap<Condition, Boolean> conditions = new HashMap<>();
        conditions.put(Condition.EULA, true);
        conditions.put(Condition.PRIVACY_POLICY, true);
        Calldorado.acceptConditions(this, conditions);

        startCalldoradoFlow();
      }
    }
  }

  private String getProductId() {
    return getResources().getString(R.string.product_id);
  }

  private void initAds() {
    if (!adsInitialized) {
      adsInitialized = true;
      // The completion callback forwards to the subclass hook onAdsReady, which therefore runs
      // after initialization finishes rather than inside onCreate.
      MobileAds.initialize(this, new OnInitializationCompleteListener() {
        @Override
        public void onInitializationComplete(InitializationStatus initializationStatus) {
          onAdsReady();
        }
      });
      List<String> testDeviceIds = Arrays.asList("49F2F0DC73FA35BB586D55244F006C1D");
      RequestConfiguration configuration =
          new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
      MobileAds.setRequestConfiguration(configuration);
    }
  }

  private void initBilling() {
    final String LICENSE_KEY = getString(R.string.license_key);
    final String merchantId = getString(R.string.merchant_id);

    billingProcessor = new BillingProcessor(this, LICENSE_KEY, merchantId, new BillingProcessor.IBillingHandler() {
      @Override public void onProductPurchased(String productId, TransactionDetails details) {
        Toast.makeText(BaseActivity.this, "onProductPurchased: " + productId, Toast.LENGTH_SHORT)
            .show();
        AppPrefs.setPremium(true);
        onProductUnlocked();
      }

      @Override public void onBillingError(int errorCode, Throwable error) {
        // For error code 1 with known device info, the cancellation is counted in Analytics and
        // the device info is merged into Firebase under purchase_cancelled/brand/name/build
        // version/device id, the first three passing through StringUtils.orDefault with "unknown"
        // as fallback.
        if (errorCode == 1) {
          DeviceInfo deviceInfo = App.getDeviceInfo();
          if (deviceInfo != null) {
            Analytics.getInstance().logPurchaseCancelled();
            FirebaseDatabase.getInstance()
                .getReference()
                .child("purchase_cancelled")
                .child(StringUtils.orDefault(deviceInfo.deviceBrand, "unknown"))
                .child(StringUtils.orDefault(deviceInfo.deviceName, "unknown"))
                .child(StringUtils.orDefault(deviceInfo.buildVersion + "", "unknown"))
                .child(deviceInfo.deviceId)
                .updateChildren(deviceInfo.toFirebaseMap());
          }
        }
        if (error != null) {
          Toast.makeText(BaseActivity.this, "onBillingError: " + error.getMessage(),
              Toast.LENGTH_SHORT).show();
        }
      }

      @Override public void onPurchaseHistoryRestored() {
        purchased = true;
      }

      @Override public void onBillingInitialized() {
        // Without owned products the app runs with ads
        if (billingProcessor.listOwnedProducts().size() == 0) {
          AppPrefs.setPremium(false);
          initAds();
        } else {
          // Only an owned id equal to the product_id resource grants premium; other owned ids are
          // just logged and leave the stored flag unchanged.
          for (String id : billingProcessor.listOwnedProducts()) {
            Timber.d("Owned Managed Product: %s", id);
            if (id.equals(getResources().getString(R.string.product_id))) {
              AppPrefs.setPremium(true);
              onProductUnlocked();
            }
          }
        }
      }
    });
  }

  private void startCalldoradoFlow() {
    Calldorado.start(this);
    requestPermissions();
  }

  private void requestPermissions() {
    // Requests the phone and contacts permissions
    List<String> requestedPermissions = new ArrayList<>();
    requestedPermissions.add(READ_PHONE_STATE);
    requestedPermissions.add(CALL_PHONE);
    requestedPermissions.add(ANSWER_PHONE_CALLS);
    requestedPermissions.add(WRITE_CONTACTS);
    requestedPermissions.add(READ_CONTACTS);

    // All five permissions are requested in one call, with request code 444; this class does not
    // override onRequestPermissionsResult.
    ActivityCompat.requestPermissions(this, requestedPermissions.toArray(new String[requestedPermissions.size()]),
        444);
  }

  public boolean isLightTheme() {
    return getResources().getBoolean(R.bool.light);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The billing processor consumes results of its own purchase flow; only other results reach
    // the default handling.
    if (!billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override public void onBackPressed() {
    // A fragment back-stack entry is popped first; the default back behavior runs only when the
    // stack is empty.
    if (handleBackStack()) return;
    super.onBackPressed();
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    themeRes = ThemeUtils.getThemeRes(this);
    setTheme(themeRes);
    initAds();
    super.onCreate(savedInstanceState);
    binding = DataBindingUtil.setContentView(this, getLayoutId());
    setBinding(binding);
    initBilling();
    initViews();
    handleIntent(getIntent());
    // The EULA check applies only to non-premium users in FULL or TELEGRAM mode, and the premium
    // flag read here is the stored value from before this instance's billing initializes.
    if ((App.getAppMode() == AppMode.FULL && !AppPrefs.isPremium())
        || App.getAppMode() == AppMode.TELEGRAM && !AppPrefs.isPremium()) {
      checkEulaAccepted();
    }
  }

  @Override protected void onDestroy() {
    if (billingProcessor != null) billingProcessor.release();
    super.onDestroy();
  }

  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    handleIntent(intent);
  }

  protected abstract void setBinding(B binding);

  protected abstract void onProductUnlocked();

  protected abstract void initViews();

  protected abstract int getLayoutId();

  protected abstract void onAdsReady();

  /**
   * Called from onCreate with the launch intent and from onNewIntent with each new one; empty by
   * default.
   */
  public void handleIntent(Intent intent) {
  }

  public boolean handleBackStack() {
    if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
      getSupportFragmentManager().popBackStack();
      return true;
    }
    return false;
  }

  /**
   * Logs the request, then starts the purchase flow only if purchased is set, the billing service
   * is available, one-time purchases are supported and the user is not already premium; otherwise
   * it returns silently.
   */
  protected void verifyPurchase() {
    Analytics.getInstance().logPurchaseRequested();
    if (purchased && BillingProcessor.isIabServiceAvailable(this)) {
      if (billingProcessor.isOneTimePurchaseSupported() && !AppPrefs.isPremium()) {
        billingProcessor.purchase(this, getProductId());
      }
    }
  }

  public abstract void setToolbarTitle(String str);

  public void setTitle(int resId) {
    super.setTitle(resId);
    final CharSequence title = getResources().getString(resId);
    setTitle(title);
  }

  @Override public void setTitle(CharSequence str) {
    super.setTitle(str);
    // Subclasses show the same text on their own toolbar through setToolbarTitle.
    setToolbarTitle(str.toString());
  }
}
