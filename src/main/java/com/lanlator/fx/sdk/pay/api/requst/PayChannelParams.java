/*
 * Request fields carrying an app id and client secret, with plain accessors; both stay null until
 * set, and nothing is validated.
 */
package com.lanlator.fx.sdk.pay.api.requst;

public class PayChannelParams {
    /**
     * app_id
     */
    private String tqAppId;
    /**
     * app_secret
     */
    private String tqClientSecret;

    public void setTqClientSecret(String tqClientSecret) {
        this.tqClientSecret = tqClientSecret;
    }

    public void setTqAppId(String tqAppId) {
        this.tqAppId = tqAppId;
    }

    public String getTqAppId() {
        return tqAppId;
    }

    public String getTqClientSecret() {
        return tqClientSecret;
    }


}
