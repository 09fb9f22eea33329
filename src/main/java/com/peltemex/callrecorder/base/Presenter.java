package com.peltemex.callrecorder.base;

import android.os.Handler;
import android.os.Looper;

public class Presenter {

  Handler handler;
  private MvpView view;

  public Presenter() {
    handler = new Handler(Looper.getMainLooper());
  }

  public void attach(MvpView mvpView) {
    this.view = mvpView;
  }

  public void detach() {
    view = null;
  }

  public MvpView getView() {
    return view;
  }

  public boolean isAttached() {
    return view != null;
  }

  public void postIfAttached(Runnable runnable) {
    if (isAttached()) {
      handler.post(runnable);
    }
  }
}
