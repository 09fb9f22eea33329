/*
 * Returns the given text, or the fallback when it is null or empty.
 */
package com.peltemex.callrecorder.util;

import android.text.TextUtils;

public class StringUtils {

  public static String orDefault(String value, String defaultValue) {
    return TextUtils.isEmpty(value) ? defaultValue : value;
  }
}
