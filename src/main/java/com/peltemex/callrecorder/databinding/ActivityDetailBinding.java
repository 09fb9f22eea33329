/*
 * Holds the detail layout's two text views, which the constructor looks up by id from the root
 * once; DetailActivity fills in the name and the info lines.
 */
package com.peltemex.callrecorder.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.peltemex.callrecorder.telegram.R;

/** Binding of activity_detail, as data binding generates it. */
public class ActivityDetailBinding extends ViewDataBinding {

  public final TextView tvName;
  public final TextView tvInfo;

  public ActivityDetailBinding(View root) {
    super(root);
    tvName = root.findViewById(R.id.tv_name);
    tvInfo = root.findViewById(R.id.tv_info);
  }
}
