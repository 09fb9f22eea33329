/* Stand-in for the Google Mobile Ads SDK (an ad service, not served). */
package com.google.android.gms.ads;

public abstract class AdListener {
  public void onAdFailedToLoad(LoadAdError error) {
  }
}
