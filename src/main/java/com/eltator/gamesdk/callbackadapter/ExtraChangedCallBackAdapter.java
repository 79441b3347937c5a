/*
 * Single callback taking a channel id, an extra string and a Bundle.
 */
package com.eltator.gamesdk.callbackadapter;

import android.os.Bundle;

public interface ExtraChangedCallBackAdapter {
    void onExtraChanged(int channelId, String extra, Bundle bundle);
}
