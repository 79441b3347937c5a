package com.eltator.gamesdk.data.source.payment;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.net.model.QueryOrderResultBean;

/**
 * Callbacks of PaymentRepository.
 */
public interface Contract {
    interface CreateOrderCallback {
        /**
         * The same params object, with orderID and payNotifyUrl set.
         */
        void onOrderCreated(TWPayParams params);

        void onDataNotAvailable(int code, String msg);
    }

    interface QueryCallback {
        void onResultLoaded(QueryOrderResultBean resultBean);

        void onDataNotAvailable(int errorCode, String desc);
    }
}
