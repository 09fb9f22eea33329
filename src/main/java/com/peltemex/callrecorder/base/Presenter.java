/*
 * Holds a view reference between attach and detach and posts work to the main thread.
 */
package com.peltemex.callrecorder.base;

import android.os.Handler;
import android.os.Looper;

public class Presenter<V extends MvpView> {

  Handler handler;
  private V view;

  public Presenter() {
    handler = new Handler(Looper.getMainLooper());
  }

  public void attach(V mvpView) {
    this.view = mvpView;
  }

  public void detach() {
    view = null;
  }

  public V getView() {
    return view;
  }

  public boolean isAttached() {
    return view != null;
  }

  /**
   * Attachment is checked when posting, not when the runnable later runs.
   */
  public void postIfAttached(Runnable runnable) {
    if (isAttached()) {
      handler.post(runnable);
    }
  }
}
