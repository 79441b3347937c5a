/*
 * Receives a named event together with a Bundle of its data.
 */
package com.eltator.game.sdk;

import android.os.Bundle;

public interface TwExtraEventListener {
    void onEvent(String event, Bundle bundle);
}
