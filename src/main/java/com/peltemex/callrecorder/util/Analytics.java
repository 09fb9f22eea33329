/*
 * Single shared instance that sends named purchase events to Firebase Analytics with an empty
 * parameter bundle. It takes App's context, so it must not be used before App.onCreate has run.
 */
package com.peltemex.callrecorder.util;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.peltemex.callrecorder.App;

public class Analytics {

  private static final Analytics INSTANCE = new Analytics();

  public static Analytics getInstance() {
    return INSTANCE;
  }

  private void log(String event) {
    FirebaseAnalytics.getInstance(App.getContext()).logEvent(event, new Bundle());
  }

  public void logPurchaseRequested() {
    log("purchase_requested");
  }

  public void logPurchaseCancelled() {
    log("purchase_cancelled");
  }
}
