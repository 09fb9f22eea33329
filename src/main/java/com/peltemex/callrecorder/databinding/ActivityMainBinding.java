/*
 * Holds the main layout's toolbar, found by id once when the binding is built; MainActivity makes
 * it the action bar and sets its title.
 */
package com.peltemex.callrecorder.databinding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.peltemex.callrecorder.telegram.R;

/** Binding of activity_main, as data binding generates it. */
public class ActivityMainBinding extends ViewDataBinding {

  public final Toolbar toolbar;

  public ActivityMainBinding(View root) {
    super(root);
    toolbar = root.findViewById(R.id.toolbar);
  }
}
