/* Stand-in for Google Mobile Ads (not served). */
package com.google.android.gms.ads;

public abstract class AdListener {
  public void onAdFailedToLoad(LoadAdError error) {
  }
}
