/*
 * Static helpers over android.util.Log. The d methods write only while setDebug(true) is in
 * effect, and the e methods always write. The varargs forms first join their arguments into one
 * message with format.
 */
package com.netease.fenvonix.external;

import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * All output uses the tag FENVONIX. sIsDebug starts false, so debug lines stay silent until
 * setDebug(true).
 */
public class Lgs {

  public static final String TAG = "FENVONIX";
  public static boolean sIsDebug;

  public static void d(Exception exception) {
    // Skips a null exception, which would otherwise fail when getMessage is called on it.
    if (sIsDebug && exception != null) {
      Log.d(TAG, exception.getMessage(), exception);
    }
  }

  public static void d(Object... objects) {
    if (!sIsDebug) {
      return;
    }
    Log.d(TAG, format(objects));
  }

  public static void e(Exception exception) {
    if (exception == null) {
      return;
    }
    Log.e(TAG, exception.getMessage(), exception);
  }

  public static void e(Object... objects) {
    Log.e(TAG, format(objects));
  }

  /**
   * Each argument is written and then followed by " >> ", the last one included, so format("a", 1)
   * gives "a >> 1 >> ". Maps become key=value pairs joined by "&", and lists and sets become items
   * joined by "|". A null argument fails every instanceof test and is written as "null".
   */
  public static String format(Object... objects) {
    StringBuilder builder = new StringBuilder();
    for (Object o : objects) {
      if (o instanceof String) {
        builder.append(o);
      } else if (o instanceof Map) {
        Map map = (Map) o;
        Set set = map.keySet();
        for (Object s : set) {
          builder.append(s).append("=").append(map.get(s)).append("&");
        }
        // Removes the trailing "&" only when entries were written; an empty map added nothing, so
        // deleting would remove a character written earlier.
        if (!map.isEmpty()) {
          builder.deleteCharAt(builder.length() - 1);
        }
      } else if (o instanceof List) {
        List list = (List) o;
        for (Object obj : list) {
          builder.append(obj).append("|");
        }
        if (!list.isEmpty()) {
          builder.deleteCharAt(builder.length() - 1);
        }
      } else if (o instanceof Set) {
        Set set = (Set) o;
        for (Object s : set) {
          builder.append(s).append("|");
        }
        if (!set.isEmpty()) {
          builder.deleteCharAt(builder.length() - 1);
        }
      } else {
        builder.append(o);
      }
      builder.append(" >> ");
    }
    return builder.toString();
  }

  public static void setDebug(boolean isDebug) {
    sIsDebug = isDebug;
  }

  public static void v(Exception exception) {
  }

  public static void v(Object... objects) {
  }
}
