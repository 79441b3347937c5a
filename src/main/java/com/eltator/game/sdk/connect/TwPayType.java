package com.eltator.game.sdk.connect;

/**
 * Pay types offered in the pay chooser. Once TianQiong is set up, every type goes through its
 * helper; otherwise only Alipay is offered, through the Alipay client.
 */
public class TwPayType {
    public static final String TYPE_PAY_ALIPAY = "alipay";
    public static final String TYPE_PAY_ALIPAY_WEB = "alipay_web";
    public static final String TYPE_PAY_ALIPAY_QR = "alipay_qr";
    public static final String TYPE_PAY_WECHAT_WEB = "wechat_web";
    public static final String TYPE_PAY_WECHAT_QR = "wechat_qr";

    private static boolean sTianQionChannel;

    public static void setTianQionChannel() {
        sTianQionChannel = true;
    }

    public static boolean isTianQionChannel() {
        return sTianQionChannel;
    }
}
