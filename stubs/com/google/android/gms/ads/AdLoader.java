/* Stand-in for Google Mobile Ads (not served): loadAds hands over the asked number of ads later, on the main looper. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {

  private final String adUnitId;
  private final NativeAd.OnNativeAdLoadedListener listener;

  private AdLoader(String adUnitId, NativeAd.OnNativeAdLoadedListener listener) {
    this.adUnitId = adUnitId;
    this.listener = listener;
  }

  public void loadAds(AdManagerAdRequest request, int count) {
    Handler handler = new Handler(Looper.getMainLooper());
    for (int i = 0; i < count; i++) {
      NativeAd ad = new NativeAd("Ad " + (i + 1) + " of " + adUnitId);
      handler.post(() -> listener.onNativeAdLoaded(ad));
    }
  }

  public static class Builder {
    private final String adUnitId;
    private NativeAd.OnNativeAdLoadedListener listener;

    public Builder(android.content.Context context, String adUnitId) {
      this.adUnitId = adUnitId;
    }

    public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
      this.listener = listener;
      return this;
    }

    /**
     * The listener is ignored here, so onAdFailedToLoad never fires, unlike Google Mobile Ads,
     * which reports failed loads to it.
     */
    public Builder withAdListener(AdListener adListener) {
      return this;
    }

    public AdLoader build() {
      return new AdLoader(adUnitId, listener);
    }
  }
}
