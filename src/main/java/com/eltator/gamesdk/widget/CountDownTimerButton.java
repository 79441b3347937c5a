package com.eltator.gamesdk.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.Button;

import java.util.Timer;

/**
 * A button that counts down "N秒" once a second after start, then shows "重发" and is enabled
 * again.
 */
public class CountDownTimerButton extends Button {
    private final Handler handler = new CountDownTimerButtonHandler(this, Looper.getMainLooper());
    private Timer timer;
    private long remaining;

    public CountDownTimerButton(Context context) {
        super(context);
    }

    public CountDownTimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Disables the button and counts down from millis.
     */
    public void start(long millis) {
        stopTimer();
        remaining = millis;
        setEnabled(false);
        timer = new Timer();
        timer.schedule(new CountDownTimerButtonTask(this), 0, 1000);
    }

    /**
     * Remaining time in ms.
     */
    static long getRemaining(CountDownTimerButton button) {
        return button.remaining;
    }

    static void reduceRemaining(CountDownTimerButton button, long millis) {
        button.remaining -= millis;
    }

    static Handler getTimerHandler(CountDownTimerButton button) {
        return button.handler;
    }

    /**
     * Stops the timer.
     */
    void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
