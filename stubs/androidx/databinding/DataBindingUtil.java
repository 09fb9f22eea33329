/*
 * Stand-in for the data binding runtime's DataBindingUtil (not served): finds the binding class
 * named after the layout (fragment_home -> FragmentHomeBinding) in the app's databinding package.
 */
package androidx.databinding;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {

  private static final String BINDING_PACKAGE = "com.peltemex.callrecorder.databinding.";

  public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
    View root = LayoutInflater.from(activity).inflate(layoutId, null, false);
    activity.setContentView(root);
    return bind(activity, layoutId, root);
  }

  public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
      ViewGroup parent, boolean attachToParent) {
    // This stub always ignores attachToParent and never attaches the view, unlike the real
    // DataBindingUtil, which attaches it when asked.
    View root = inflater.inflate(layoutId, parent, false);
    return bind(inflater.getContext(), layoutId, root);
  }

  @SuppressWarnings("unchecked")
  private static <T extends ViewDataBinding> T bind(Context context, int layoutId, View root) {
    StringBuilder name = new StringBuilder(BINDING_PACKAGE);
    for (String part : context.getResources().getResourceEntryName(layoutId).split("_")) {
      name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
    }
    try {
      return (T) Class.forName(name.append("Binding").toString())
          .getConstructor(View.class).newInstance(root);
    } catch (ReflectiveOperationException e) {
      throw new IllegalArgumentException("no binding for layout " + layoutId, e);
    }
  }
}
