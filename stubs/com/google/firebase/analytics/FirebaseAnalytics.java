/* Stand-in for Firebase Analytics (a Google service, not served): keeps the logged events. */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {

  private static FirebaseAnalytics instance;

  private final Context app;
  /** Each logged event: its name, then its parameters. */
  public final List<Object[]> events = new ArrayList<>();

  private FirebaseAnalytics(Context app) {
    this.app = app;
  }

  public static synchronized FirebaseAnalytics getInstance(Context context) {
    if (instance == null || instance.app != context.getApplicationContext()) {
      instance = new FirebaseAnalytics(context.getApplicationContext());
    }
    return instance;
  }

  public void logEvent(String name, Bundle params) {
    // Only records the event in memory, whereas Firebase Analytics sends events to its service.
    events.add(new Object[] {name, params});
  }
}
