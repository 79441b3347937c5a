/*
 * Handles one countdown tick per message on the given looper, showing the remaining milliseconds
 * as whole seconds and then subtracting 1000.
 */
package com.eltator.gamesdk.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class CountDownTimerButtonHandler extends Handler {
    final CountDownTimerButton button;

    CountDownTimerButtonHandler(CountDownTimerButton button, Looper looper) {
        super(looper);
        this.button = button;
    }

    @Override
    public void handleMessage(Message msg) {
        button.setText(CountDownTimerButton.getRemaining(button) / 1000 + "秒");
        CountDownTimerButton.reduceRemaining(button, 1000);
        // Example: 2000 shows 2, 1000 shows 1, and 0 shows 0 and drops to -1000, which re-enables
        // the button and stops the timer.
        if (CountDownTimerButton.getRemaining(button) < 0) {
            button.setEnabled(true);
            button.setText("重发");
            button.stopTimer();
        }
    }
}
