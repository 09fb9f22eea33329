/*
 * Holds the home screen's list plus an empty-state view with title and subtitle texts, each found
 * by id from the root once in the constructor. The fields are final, so a binding stays tied to
 * the root it was made with.
 */
package com.peltemex.callrecorder.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.peltemex.callrecorder.telegram.R;

/** Binding of fragment_home, as data binding generates it. */
public class FragmentHomeBinding extends ViewDataBinding {

  public final RecyclerView recyclerView;
  public final View emptyView;
  public final TextView emptyTitle;
  public final TextView emptySubtitle;

  public FragmentHomeBinding(View root) {
    super(root);
    recyclerView = root.findViewById(R.id.recycler_view);
    emptyView = root.findViewById(R.id.empty_view);
    emptyTitle = root.findViewById(R.id.empty_title);
    emptySubtitle = root.findViewById(R.id.empty_subtitle);
  }
}
