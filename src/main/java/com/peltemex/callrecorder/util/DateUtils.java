/*
 * Two calendars count as the same day when both the year and the day of year match, each read in
 * its own calendar's time zone.
 */
package com.peltemex.callrecorder.util;

import java.util.Calendar;

public class DateUtils {

  /** A null day is never the same day. */
  public static boolean isSameDay(Calendar first, Calendar second) {
    return first != null && second != null
        && first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
        && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
  }
}
