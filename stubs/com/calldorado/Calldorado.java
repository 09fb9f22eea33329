/* Stand-in for the Calldorado SDK (an ad SDK, not served): keeps the accepted conditions. */
package com.calldorado;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class Calldorado {

  public enum Condition { EULA, PRIVACY_POLICY }

  private static SharedPreferences prefs(Context context) {
    return context.getSharedPreferences("calldorado", Context.MODE_PRIVATE);
  }

  public static Map<Condition, Boolean> getAcceptedConditions(Context context) {
    Map<Condition, Boolean> conditions = new HashMap<>();
    for (Condition condition : Condition.values()) {
      conditions.put(condition, prefs(context).getBoolean(condition.name(), false));
    }
    return conditions;
  }

  public static void acceptConditions(Context context, HashMap<Condition, Boolean> conditions) {
    SharedPreferences.Editor editor = prefs(context).edit();
    for (Map.Entry<Condition, Boolean> entry : conditions.entrySet()) {
      editor.putBoolean(entry.getKey().name(), entry.getValue());
    }
    editor.apply();
  }

  /**
   * Does nothing in this stub, unlike the real SDK, where start initializes Calldorado.
   */
  public static void start(Context context) {
  }
}
