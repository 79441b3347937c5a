/*
 * Reads the cached init response from shared preferences on every call and checks one flag in it;
 * nothing is cached in this class.
 */
package com.eltator.gamesdk.manager;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;

public class ChannelControlManager {

    /**
     * True when the stored init data ("INITLOGINDATA") marks the own platform (isEltator 1).
     */
    public static boolean isEltator() {
        String initData = (String) SPUtils.get(TWSDK.getInstance().getApplication(), "INITLOGINDATA", "");
        InitBean initBean = JsonUtils.fromJson(initData, InitBean.class);
        // A null bean or a null data section yields false rather than an error.
        return initBean != null && initBean.getData() != null && initBean.getData().getIsEltator() == 1;
    }
}
