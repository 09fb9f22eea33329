/*
 * Base for fragments that inflate a data-bound layout and own a presenter. onCreateView and
 * onViewCreated are final, so subclasses plug in through hooks. After the view exists, setupView
 * receives the binding, createPresenter builds the presenter, and setupViews runs last so it can
 * use both. onDestroy detaches the presenter and unbinds the binding.
 */
package com.peltemex.callrecorder.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment<T extends Presenter, B extends ViewDataBinding> extends Fragment {

  protected T presenter;
  protected B binding;
  private Handler mHandler = new Handler(Looper.getMainLooper());

  protected View rootView;

  /**
   * Goes through the host's setTitle, so a BaseActivity host updates its toolbar as well.
   */
  public void setActivityTitle(String title) {
    Activity activity = getBaseActivity();
    if (activity != null) {
      activity.setTitle(title);
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Bundle args = getArguments();
    if (args != null) {
      readArguments(args);
    }

  }

  public void readArguments(Bundle args) {
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    binding = DataBindingUtil.inflate(inflater, getLayoutRes(), container, false);
    rootView = binding.getRoot();
    return rootView;
  }

  @Override public void onDestroy() {
    if (presenter != null) {
      presenter.detach();
    }
    binding.unbind();
    rootView = null;
    super.onDestroy();
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
  }

  @Override public final void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    setupView(binding);
    presenter = createPresenter();

    setupViews();
  }

  protected abstract int getLayoutRes();

  protected abstract void setupView(B binding);

  public abstract T createPresenter();

  protected abstract void setupViews();

  public T getPresenter() {
    return presenter;
  }

  public AppCompatActivity getBaseActivity() {
    // Throws ClassCastException if the host is not an AppCompatActivity; returns null when the
    // fragment is not attached.
    return (AppCompatActivity) getActivity();
  }
}
