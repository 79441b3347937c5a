/*
 * Runs a task once on a Handler after delay milliseconds; the Handler is created on the first
 * accepted call and bound to that thread's Looper, and a null task or a delay of zero or less runs
 * nothing.
 */
package com.eltator.x5webview;

import android.os.Handler;

public class TimerUtil {
    private Handler mHandler;
    private Runnable runnable;
    public void startTimer(Runnable timertask,long delay) {
        // 延迟 delay 毫秒后执行任务
        this.runnable=timertask;
        if (runnable==null) return;
        if (delay<=0)
            return;
        if (mHandler==null) {
            mHandler = new Handler();
        }

        mHandler.postDelayed(runnable, delay);
    }

}
