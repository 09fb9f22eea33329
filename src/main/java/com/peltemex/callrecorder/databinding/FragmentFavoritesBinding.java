/*
 * Holds the favorites screen's list and its empty-state view, both looked up by id from the root
 * once at construction; an id missing from the layout leaves its field null.
 */
package com.peltemex.callrecorder.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.peltemex.callrecorder.telegram.R;

/** Binding of fragment_favorites, as data binding generates it. */
public class FragmentFavoritesBinding extends ViewDataBinding {

  public final RecyclerView recyclerView;
  public final View emptyView;

  public FragmentFavoritesBinding(View root) {
    super(root);
    recyclerView = root.findViewById(R.id.recycler_view);
    emptyView = root.findViewById(R.id.empty_view);
  }
}
