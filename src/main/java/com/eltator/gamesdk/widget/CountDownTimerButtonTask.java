/*
 * Posts message 1 to the button's handler on each timer run, so the UI update happens on that
 * handler's looper.
 */
package com.eltator.gamesdk.widget;

import java.util.TimerTask;

class CountDownTimerButtonTask extends TimerTask {
    final CountDownTimerButton button;

    CountDownTimerButtonTask(CountDownTimerButton button) {
        this.button = button;
    }

    @Override
    public void run() {
        CountDownTimerButton.getTimerHandler(button).sendEmptyMessage(1);
    }
}
