/*
 * Writes warning messages to the Android log under the tag "Boom".
 */
package com.landebex.util;

import android.util.Log;

public class Logger {
  private static final String TAG = "Boom";

  public static void w(String msg) {
    Log.w(TAG, msg);
  }
}
