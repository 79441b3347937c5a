/*
 * Runs a Runnable once after a delay in milliseconds; a null runnable or a delay of zero or less
 * is ignored.
 */
package com.eltator.gamesdk.webview.util;

import android.os.Handler;

/**
 * 延时器，在需要的地方调用即可
 */
public class TimerUtil {

  private Handler mHandler;

  /**
   * 起一个延时器
   */
  public void startTimer(Runnable runnable, long delaytime) {
    //没有就退
    if (null == runnable) {
      return;
    }
    if (delaytime <= 0) {
      return;
    }
    if (null == mHandler) {
      // Created lazily on the first caller's thread, which must have a Looper.
      mHandler = new Handler();
    }
    mHandler.postDelayed(runnable, delaytime);
  }
}
