/*
 * Four callback shapes for BusinessRepository, each a success method plus a failure with code,
 * message and request id. GetDataJsonCallBack returns raw text, used for the init JSON and the
 * trimmed IP text alike. The other three hand over parsed beans.
 */
package com.eltator.gamesdk.data.source.business;

import com.eltator.gamesdk.net.model.AnnouncementListBean;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.VipInfoBean;

/**
 * Callbacks of BusinessRepository.
 */
public interface Contract {
    interface GetDataJsonCallBack {
        void onSuccess(String result);

        /**
         * requestId is an empty string when the failure came from an IP lookup.
         */
        void onDataNotAvailable(int code, String message, String requestId);
    }

    interface GetDataCommonCallBack {
        void onSuccess(BaseDataV2 baseData);

        void onDataNotAvailable(int code, String msg, String requestId);
    }

    interface GetVipInfoCallBack {
        void onVipInfoSuccess(VipInfoBean vipInfoBean);

        void onDataNotAvailable(int code, String msg, String requestId);
    }

    interface GetAnnouncementListCallback {
        void onAnnouncementListLoad(AnnouncementListBean announcementListBean);

        void onDataNotAvailable(int code, String msg, String requestId);
    }
}
