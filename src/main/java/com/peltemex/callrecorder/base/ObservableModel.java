package com.peltemex.callrecorder.base;

import androidx.databinding.g_2;
import androidx.databinding.i_2;

public class ObservableModel implements g_2 {

  private transient i_2 registry;

  @Override public void a(g_2.a callback) {
    synchronized (this) {
      if (registry == null) {
        registry = new i_2();
      }
    }
    registry.a(callback);
  }

  public void notifyChange() {
    synchronized (this) {
      if (registry == null) {
        return;
      }
    }
    registry.b();
  }

  public void notifyPropertyChanged(int fieldId) {
    synchronized (this) {
      if (registry == null) {
        return;
      }
    }
    registry.e(this, fieldId, null);
  }
}
