/*
 * Stand-in for the data binding runtime's PropertyChangeRegistry (not served): hands property
 * changes to the registered Observable callbacks through databinding-common's CallbackRegistry.
 */
package androidx.databinding;

/**
 * This stub has no notifyChange method, unlike the real PropertyChangeRegistry.
 */
public class PropertyChangeRegistry
    extends CallbackRegistry<Observable.OnPropertyChangedCallback, Observable, Void> {

  public PropertyChangeRegistry() {
    super(new NotifierCallback<Observable.OnPropertyChangedCallback, Observable, Void>() {
      @Override public void onNotifyCallback(Observable.OnPropertyChangedCallback callback,
          Observable sender, int propertyId, Void arg) {
        callback.onPropertyChanged(sender, propertyId);
      }
    });
  }
}
