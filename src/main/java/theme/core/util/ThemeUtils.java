/*
 * Gives the AppTheme style resource, whatever context is passed.
 */
package theme.core.util;

import android.content.Context;

import com.peltemex.callrecorder.telegram.R;

public class ThemeUtils {

  public static int getThemeRes(Context context) {
    return R.style.AppTheme;
  }
}
