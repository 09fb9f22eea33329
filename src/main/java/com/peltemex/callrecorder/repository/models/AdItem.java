/*
 * One ad row in the home list: the slot position it was placed at and its native ad. The ad stays
 * null until setNativeAd is called, and HomeAdapter shows an empty headline until then.
 */
package com.peltemex.callrecorder.repository.models;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdItem {

  public int position;
  private NativeAd nativeAd;

  public AdItem() {
  }

  public AdItem(int position) {
    this.position = position;
  }

  public NativeAd getNativeAd() {
    return nativeAd;
  }

  public void setNativeAd(NativeAd nativeAd) {
    this.nativeAd = nativeAd;
  }
}
