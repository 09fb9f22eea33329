/*
 * Keeps the premium flag in the default shared preferences; a missing value reads as false.
 * setPremium writes with apply, so the value is visible to reads right away while the disk write
 * finishes later.
 */
package com.peltemex.callrecorder.util;

import androidx.preference.PreferenceManager;

import com.peltemex.callrecorder.App;

public class AppPrefs {

  private static final String PREMIUM = "premium";

  public static boolean isPremium() {
    return PreferenceManager.getDefaultSharedPreferences(App.getContext()).getBoolean(PREMIUM, false);
  }

  public static void setPremium(boolean premium) {
    PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit()
        .putBoolean(PREMIUM, premium).apply();
  }
}
