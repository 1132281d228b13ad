/*
 * Reads and writes the default SharedPreferences, converting a value stored under a different type
 * instead of failing. Each getter first asks for its own type; a ClassCastException from that call
 * means the key holds another type, so it probes the other types in a fixed order and converts the
 * first that reads. The preferences object and one editor are cached in static fields on first
 * use, so every later call, whatever context it passes, works on those same objects.
 */
package cn.zenrevik.base.config.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

@SuppressLint("UseValueOf")
public final class PreferenceHelper {
  /**
   * Taken from the first context passed to any method and never replaced; later contexts are
   * ignored.
   */
  private static SharedPreferences prefs = null;
  /**
   * Created once and reused by every put method, so all writes share one editor.
   */
  private static SharedPreferences.Editor editor = null;

  // Reads an int; a value stored under another type is converted, 200 when none fits.
  public static int getInt(Context context, String key) {
    boolean fromString = false;
    boolean fromLong = false;
    boolean fromBoolean = false;
    boolean fromFloat = false;
    boolean bool = false;
    String str = null;
    float f = 0.0F;
    long l = 0L;
    if (prefs == null)
      prefs = PreferenceManager.getDefaultSharedPreferences(context);
    try {
      // A missing key does not throw and returns 200 directly; only a value of another type
      // reaches the fallbacks below.
      return prefs.getInt(key, 200);
    } catch (ClassCastException e) {
    }
    // Probes run in the order string, long, boolean, float, each only if the one before threw, so
    // at most one flag ends up set.
    try {
      str = prefs.getString(key, "");
      fromString = true;
    } catch (ClassCastException e1) {
      try {
        l = prefs.getLong(key, 0L);
        fromLong = true;
      } catch (ClassCastException e2) {
        try {
          bool = prefs.getBoolean(key, false);
          fromBoolean = true;
        } catch (ClassCastException e3) {
          try {
            f = prefs.getFloat(key, 0.0F);
            fromFloat = true;
          } catch (ClassCastException e4) {
          }
        }
      }
    }
    int i;
    if (fromString) {
      i = 200;
      try {
        i = Integer.parseInt(str);
      } catch (NumberFormatException e) {
      }
    } else if (fromLong) {
      // A long outside the int range keeps only its low 32 bits, and a float is truncated toward
      // zero, so 3.9f gives 3.
      i = (int)l;
    } else if (fromBoolean) {
      i = bool ? 1 : 0;
    } else if (fromFloat) {
      i = (int)f;
    } else {
      // Reached when every probe threw, for example when the key holds a string set.
      i = 200;
    }
    return i;
  }

  // Reads a long; a value stored under another type is converted, defaultValue when none fits.
  public static long getLong(Context context, String key, long defaultValue) {
    boolean fromString = false;
    boolean fromInt = false;
    boolean fromBoolean = false;
    boolean fromFloat = false;
    int intValue = 0;
    boolean bool = false;
    // Starts at defaultValue, so an unparseable string leaves the default in place, since the
    // failed getLong never assigned l.
    long l = defaultValue;
    String str = null;
    float f = 0.0F;
    if (prefs == null)
      prefs = PreferenceManager.getDefaultSharedPreferences(context);
    try {
      l = prefs.getLong(key, defaultValue);
      return l;
    } catch (ClassCastException e) {
    }
    try {
      str = prefs.getString(key, "");
      fromString = true;
    } catch (ClassCastException e1) {
      try {
        intValue = prefs.getInt(key, 0);
        fromInt = true;
      } catch (ClassCastException e2) {
        try {
          bool = prefs.getBoolean(key, false);
          fromBoolean = true;
        } catch (ClassCastException e3) {
          try {
            f = prefs.getFloat(key, 0.0F);
            fromFloat = true;
          } catch (ClassCastException e4) {
          }
        }
      }
    }
    if (fromString)
      try {
        l = Long.parseLong(str);
      } catch (NumberFormatException e) {
      }
    else if (fromInt)
      l = intValue;
    else if (fromBoolean) {
      l = bool ? 1 : 0;
    } else if (fromFloat)
      l = (long)f;
    return l;
  }

  // Reads a string; a value stored under another type is converted, defaultValue when none fits.
  public static String getString(Context context, String key, String defaultValue) {
    boolean fromLong = false;
    boolean fromInt = false;
    boolean fromBoolean = false;
    boolean fromFloat = false;
    int intValue = 0;
    long l = 0L;
    boolean bool = false;
    float f = 0.0F;
    if (prefs == null)
      prefs = PreferenceManager.getDefaultSharedPreferences(context);
    try {
      return prefs.getString(key, defaultValue);
    } catch (ClassCastException e) {
    }
    // Long is tried before int, so either numeric type is printed in decimal; a boolean becomes
    // "1" or "0" rather than "true" or "false", and a float uses Float.toString, so 2.5f gives
    // "2.5".
    try {
      l = prefs.getLong(key, 0L);
      fromLong = true;
    } catch (ClassCastException e1) {
      try {
        intValue = prefs.getInt(key, 0);
        fromInt = true;
      } catch (ClassCastException e2) {
        try {
          bool = prefs.getBoolean(key, false);
          fromBoolean = true;
        } catch (ClassCastException e3) {
          try {
            f = prefs.getFloat(key, 0.0F);
            fromFloat = true;
          } catch (ClassCastException e4) {
          }
        }
      }
    }
    if (fromLong) {
      return new Long(l).toString();
    }
    if (fromInt) {
      return new Integer(intValue).toString();
    }
    if (fromBoolean) {
      return bool ? "1" : "0";
    }
    if (fromFloat) {
      return new Float(f).toString();
    }
    return defaultValue;
  }

  // Reads a boolean; a value stored under another type is converted, defaultValue when none fits.
  public static boolean getBoolean(Context context, String key, boolean defaultValue) {
    boolean fromString = false;
    boolean fromLong = false;
    boolean fromInt = false;
    boolean fromFloat = false;
    int intValue = 0;
    long l = 0L;
    boolean bool = false;
    String str = null;
    float f = 0.0F;
    if (prefs == null)
      prefs = PreferenceManager.getDefaultSharedPreferences(context);
    try {
      return prefs.getBoolean(key, defaultValue);
    } catch (ClassCastException e) {
    }
    try {
      str = prefs.getString(key, "");
      fromString = true;
    } catch (ClassCastException e1) {
      try {
        l = prefs.getLong(key, 0L);
        fromLong = true;
      } catch (ClassCastException e2) {
        try {
          intValue = prefs.getInt(key, 0);
          fromInt = true;
        } catch (ClassCastException e3) {
          try {
            f = prefs.getFloat(key, 0.0F);
            fromFloat = true;
          } catch (ClassCastException e4) {
          }
        }
      }
    }
    // Only "true" or "1" in any letter case count as true, so "yes" reads false; a long or int
    // must equal exactly 1, so 2 reads false.
    if (fromString) {
      String lower = str.toLowerCase();
      bool = lower.equals("true") || lower.equals("1");
    } else if (fromLong) {
      bool = l == 1L;
    } else if (fromInt) {
      bool = intValue == 1;
    } else if (fromFloat) {
      // A float reads true when it is at least 1e-14, so 0.5 is true and any negative value is
      // false; NaN also reads true because every comparison with it is false.
      bool = !(f < 1e-14);
    } else {
      bool = defaultValue;
    }
    return bool;
  }

  @SuppressLint("NewApi")
public static void putLong(Context context, String key, long value) {
    if (prefs == null)
      prefs = PreferenceManager.getDefaultSharedPreferences(context);
    if (editor == null)
      editor = prefs.edit();
    editor.putLong(key, value);
    // apply writes to memory at once and to disk in the background; commit, used on versions older
    // than API 9 where apply does not exist, writes synchronously.
    if (Build.VERSION.SDK_INT >= 9)
      editor.apply();
    else
      editor.commit();
  }

  @SuppressLint("NewApi")
public static void putString(Context context, String key, String value) {
    if (prefs == null)
      prefs = PreferenceManager.getDefaultSharedPreferences(context);
    if (editor == null)
      editor = prefs.edit();
    editor.putString(key, value);
    if (Build.VERSION.SDK_INT >= 9)
      editor.apply();
    else
      editor.commit();
  }

  @SuppressLint("NewApi")
public static void putBoolean(Context context, String key, boolean value) {
    if (prefs == null)
      prefs = PreferenceManager.getDefaultSharedPreferences(context);
    if (editor == null)
      editor = prefs.edit();
    editor.putBoolean(key, value);
    if (Build.VERSION.SDK_INT >= 9)
      editor.apply();
    else
      editor.commit();
  }
}
