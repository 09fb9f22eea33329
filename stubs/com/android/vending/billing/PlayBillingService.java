/*
 * Stand-in for Google Play's billing service (the host's, not served), which anjlab's
 * BillingProcessor binds. It answers unpaid: no owned products unless a test adds one, and a
 * purchase's buy intent comes back cancelled.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class PlayBillingService extends IInAppBillingService.Stub {

  public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
  public static final String PACKAGE = "com.android.vending";
  private static final int OK = 0;
  private static final int USER_CANCELED = 1;
  private static final int UNAVAILABLE = 3;

  private final Context context;
  private final ArrayList<String> ownedProducts = new ArrayList<>();

  public PlayBillingService(Context context) {
    this.context = context;
  }

  /** Only a test makes the service report an owned product. */
  public void addOwnedProduct(String productId) {
    ownedProducts.add(productId);
  }

  private static Bundle response(int code) {
    Bundle bundle = new Bundle();
    bundle.putInt("RESPONSE_CODE", code);
    return bundle;
  }

  @Override public int isBillingSupported(int apiVersion, String packageName, String type) {
    return OK;
  }

  @Override public Bundle getSkuDetails(int apiVersion, String packageName, String type,
      Bundle skus) {
    // Always reports the products unavailable, where Play returns the requested products' details.
    return response(UNAVAILABLE);
  }

  /** The buy screen's answer is a cancelled purchase. */
  @Override public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
      String developerPayload) {
    // The buy intent always carries a cancelled answer instead of opening Play's purchase screen.
    Intent result = new Intent(BIND_ACTION).setPackage(PACKAGE).putExtra("RESPONSE_CODE", USER_CANCELED);
    Bundle bundle = response(OK);
    bundle.putParcelable("BUY_INTENT",
        PendingIntent.getActivity(context, 0, result, PendingIntent.FLAG_IMMUTABLE));
    return bundle;
  }

  @Override public Bundle getPurchases(int apiVersion, String packageName, String type,
      String continuationToken) {
    ArrayList<String> data = new ArrayList<>();
    ArrayList<String> signatures = new ArrayList<>();
    if ("inapp".equals(type)) {
      for (String productId : ownedProducts) {
        data.add("{\"productId\":\"" + productId + "\",\"purchaseState\":0}");
        // Every owned product gets an empty signature, where Play signs each purchase record.
        signatures.add("");
      }
    }
    Bundle bundle = response(OK);
    bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
    bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
    return bundle;
  }

  @Override public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
    return UNAVAILABLE;
  }

  @Override public int stub(int apiVersion, String packageName, String type) {
    return UNAVAILABLE;
  }

  @Override public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName,
      List<String> oldSkus, String newSku, String type, String developerPayload) {
    return response(UNAVAILABLE);
  }

  @Override public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku,
      String type, String developerPayload, Bundle extraParams) {
    return getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
  }

  @Override public Bundle getPurchaseHistory(int apiVersion, String packageName, String type,
      String continuationToken, Bundle extraParams) {
    return response(UNAVAILABLE);
  }

  @Override public int isBillingSupportedExtraParams(int apiVersion, String packageName,
      String type, Bundle extraParams) {
    return UNAVAILABLE;
  }
}
