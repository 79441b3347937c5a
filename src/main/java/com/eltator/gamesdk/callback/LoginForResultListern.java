/*
 * Reports a login outcome: a token result on success, otherwise a code and message.
 */
package com.eltator.gamesdk.callback;

import com.eltator.gamesdk.net.model.GetTokenResult;

public interface LoginForResultListern {
    void onSucceed(GetTokenResult result);

    void onError(int code, String msg);
}
