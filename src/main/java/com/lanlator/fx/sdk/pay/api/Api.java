/*
 * Declares a Retrofit service for four payment POST endpoints, plus static helpers that build it.
 * create and createWithTimeout each take a Retrofit instance from AppUtil for the given host and
 * let Retrofit generate the implementation of this interface. getHostUrl supplies a host that a
 * system property can override. Every endpoint takes the same nonce, timestamp, sign and
 * Content-Type headers plus a prebuilt body, and returns a Call whose payload is wrapped in Resp.
 */
package com.lanlator.fx.sdk.pay.api;

import android.text.TextUtils;

import com.lanlator.fx.sdk.pay.api.respon.PayChannelBean;
import com.lanlator.fx.sdk.pay.api.respon.PayExistsOrderPayBean;
import com.lanlator.fx.sdk.pay.api.respon.PayOrderBean;
import com.lanlator.fx.sdk.pay.api.respon.PayOrderResultBean;
import com.lanlator.fx.sdk.pay.utils.AppUtil;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface Api {

    public static Api create(String hostUrl) {
        return AppUtil.makeRetrofit(hostUrl).create(Api.class);
    }

    /**
     * Same as create, except that AppUtil.makeRetrofitWithTimeout also receives 300; what that
     * number governs is decided inside AppUtil.
     */
    public static Api createWithTimeout(String hostUrl) {
        return AppUtil.makeRetrofitWithTimeout(hostUrl,300).create(Api.class);
    }

    /**
     * The system property tq.api.host when set, else the fixed host string.
     */
    static String getHostUrl() {
        String hostUrl="https://api.payhost.example";
        // TextUtils.isEmpty treats both null and "" as unset, so a property set to an empty string
        // also falls back to the fixed host.
        hostUrl = TextUtils.isEmpty(System.getProperty("tq.api.host")) ? hostUrl : System.getProperty("tq.api.host");
        return hostUrl;
    }




    /**
     * The headers are parameters, so each call carries the nonce, timestamp and sign that the
     * caller computed; nothing in this interface signs or encodes the body.
     */
    @POST("/client/pay/order")
    Call<Resp<PayOrderBean>> payOrder(@Header("nonce") String nonce,
                                      @Header("timestamp") String timestamp,
                                      @Header("sign") String sign,
                                      @Header("Content-Type") String contentType,
                                      @Body RequestBody body

    );

    /**
     * Same header and body contract as payOrder; the payload is a PayOrderResultBean.
     */
    @POST("/client/pay/order-result")
    Call<Resp<PayOrderResultBean>> payOrderResult(@Header("nonce") String nonce,
                                      @Header("timestamp") String timestamp,
                                      @Header("sign") String sign,
                                      @Header("Content-Type") String contentType,
                                      @Body RequestBody body

    );
    /**
     * Same header contract; the payload holds the channel list in PayChannelBean.
     */
    @POST("/client/pay/channel")
    Call<Resp<PayChannelBean>> payChannel(@Header("nonce") String nonce,
                                                 @Header("timestamp") String timestamp,
                                                 @Header("sign") String sign,
                                                 @Header("Content-Type") String contentType,
                                                 @Body RequestBody body

    );
    /**
     * Same header contract; the payload has the same three JSON keys as payOrder's PayOrderBean.
     */
    @POST("/client/pay/exists-order-pay")
    Call<Resp<PayExistsOrderPayBean>> payExistsOrderPay(@Header("nonce") String nonce,
                                                 @Header("timestamp") String timestamp,
                                                 @Header("sign") String sign,
                                                 @Header("Content-Type") String contentType,
                                                 @Body RequestBody body

    );



}
