/*
 * Init outcome: onSuccess with a result object, or onFailure with a code and a message.
 */
package com.lanlator.fx.sdk.pay.listener;

public interface InitCallback {

    void onSuccess(Object o);

    void onFailure(int errorCode, String errorMessage);
}
