package com.eltator.game.sdk.plugin;

import android.content.Context;

import com.eltator.game.sdk.TWPayParams;

import java.util.Map;

/**
 * A third-party pay service the pay flow hands an order to.
 */
public abstract class AbstractThirdPayHelper {
    public abstract void init(Context context);

    public abstract void reqPay(Context context, String type, TWPayParams twPayParams, Map<String, String> extraParams,
                                IThirdPayResultListener listener);
}
