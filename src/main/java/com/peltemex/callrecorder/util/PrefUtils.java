/*
 * Thin wrapper over the default shared preferences; getInstance builds a new wrapper on every
 * call.
 */
package com.peltemex.callrecorder.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

public class PrefUtils {

  private final SharedPreferences prefs;

  private PrefUtils(Context context) {
    prefs = PreferenceManager.getDefaultSharedPreferences(context);
  }

  public static PrefUtils getInstance(Context context) {
    return new PrefUtils(context);
  }

  public int getInt(String key, int defaultValue) {
    return prefs.getInt(key, defaultValue);
  }

  /** Adds one to the count kept under key. */
  public void increment(String key) {
    // A missing key counts as 0, so the first call stores 1; apply writes to disk in the
    // background.
    prefs.edit().putInt(key, getInt(key, 0) + 1).apply();
  }
}
