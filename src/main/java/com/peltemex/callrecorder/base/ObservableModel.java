/*
 * Data-binding Observable whose callback registry is created lazily when the first callback is
 * added; until then, removal and notifications do nothing.
 */
package com.peltemex.callrecorder.base;

import androidx.databinding.Observable;
import androidx.databinding.PropertyChangeRegistry;

public class ObservableModel implements Observable {

  /**
   * transient keeps the registry out of Java serialization; only its null check runs under the
   * lock.
   */
  private transient PropertyChangeRegistry registry;

  @Override public void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
    synchronized (this) {
      if (registry == null) {
        registry = new PropertyChangeRegistry();
      }
    }
    registry.add(callback);
  }

  @Override public void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
    synchronized (this) {
      if (registry == null) {
        return;
      }
    }
    registry.remove(callback);
  }

  public void notifyChange() {
    synchronized (this) {
      if (registry == null) {
        return;
      }
    }
    // Field id 0 tells data binding that all properties changed.
    registry.notifyCallbacks(this, 0, null);
  }

  public void notifyPropertyChanged(int fieldId) {
    synchronized (this) {
      if (registry == null) {
        return;
      }
    }
    registry.notifyCallbacks(this, fieldId, null);
  }
}
