/*
 * Pays for game orders through the TQSDK, as a single shared instance. init reads the app id and
 * client secret from the SDK init config, starts the TQSDK, and only after that succeeds fetches
 * the pay channel list into mPayChannelBean. reqPay depends on that list and fails at once while
 * it is null, so it only works once init and the channel fetch have both finished. reqPay turns
 * the game's pay type into a channel id, requests a pay order, and hands back either a QR bitmap
 * or a pay URL through the listener. Every stage's success or failure is also reported through
 * LogReportUtils.
 */
package com.eltator.tianqiong;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.lanlator.fx.sdk.pay.TQSDK;
import com.lanlator.fx.sdk.pay.api.requst.PayChannelParams;
import com.lanlator.fx.sdk.pay.api.requst.PayOrderParams;
import com.lanlator.fx.sdk.pay.api.respon.PayChannelBean;
import com.lanlator.fx.sdk.pay.api.respon.PayOrderBean;
import com.lanlator.fx.sdk.pay.entity.FxResult;
import com.lanlator.fx.sdk.pay.listener.InitCallback;
import com.lanlator.fx.sdk.pay.listener.PayChannelResultListener;
import com.lanlator.fx.sdk.pay.listener.PayOrderListener;
import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.game.sdk.connect.TwPayType;
import com.eltator.game.sdk.plugin.AbstractThirdPayHelper;
import com.eltator.game.sdk.plugin.IThirdPayResultListener;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.tianqiong.utils.QRCodeUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TwTianqiongPayHelper extends AbstractThirdPayHelper {
    /**
     * Filled only by a successful channel fetch in getPayType. If init or that fetch fails it
     * stays null, and every reqPay ends in onPayFail.
     */
    private PayChannelBean mPayChannelBean;
    /**
     * Copied from the pay config in init and sent with both the channel request and each order. It
     * stays null when the config chain is missing.
     */
    private String mAppId;
    private String mClientSecret;
    private static TwTianqiongPayHelper sTwTianqiongPayHelper;

    private TwTianqiongPayHelper(){
    }

    /**
     * Created lazily on first call, with creation synchronized on the class; the private
     * constructor keeps this the only way to get an instance.
     */
    public static TwTianqiongPayHelper getInstance(){
        if (sTwTianqiongPayHelper == null) {
            synchronized (TwTianqiongPayHelper.class) {
                if (sTwTianqiongPayHelper == null) sTwTianqiongPayHelper = new TwTianqiongPayHelper();
            }
        }
        return sTwTianqiongPayHelper;
    }

    @Override
    public void init(final Context context) {
        LogUtil.e("初始化天穹");
        InitBean initBean = TwConnectSDK.getInstance().getInitBean();
        // Each level of the config chain is null-checked; if any is missing, both fields keep
        // whatever they held before, which is null on the first call.
        if (initBean != null && initBean.getData() != null && initBean.getData().getPayConfig() != null){
            mAppId = initBean.getData().getPayConfig().getTqAppId();
            mClientSecret = initBean.getData().getPayConfig().getTqClientSecret();
        }
        TQSDK.getInstance().setDebugLogModel(true);
        // Runs before the SDK result is known, so it happens whether or not init later succeeds.
        TwPayType.setTianQionChannel();
        TQSDK.getInstance().init(context, new InitCallback() {
            @Override
            public void onSuccess(Object o) {
                Log.e("eltator", "tianqiong init success");
                LogReportUtils.getDefault().onReport("1400", null);
                // The channel fetch is chained here so it runs only after a successful SDK init;
                // on failure nothing is fetched and mPayChannelBean stays null.
                getPayType(context);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                Log.e("eltator", "tianqiong init fail "+errorCode+" "+errorMessage);
                // JSONObject.put throws the checked JSONException, so building the report is
                // wrapped and a failure only skips that report.
                try {
                    JSONObject pay = new JSONObject();
                    pay.put("code", errorCode);
                    pay.put("message", errorMessage);
                    LogReportUtils.getDefault().onReport("1410", pay);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void reqPay(Context context, String type, TWPayParams twPayParams, Map<String,String> extraParams, IThirdPayResultListener listener) {
        // Guards against paying before the channel list has arrived or after it failed to load.
        if (mPayChannelBean == null){
            listener.onPayFail("（天穹）支付渠道为空");
            return;
        }
        PayOrderParams payOrderParams = new PayOrderParams();
        payOrderParams.setTqAppId(mAppId);
        payOrderParams.setTqClientSecret(mClientSecret);

        payOrderParams.setGameOrderSn(twPayParams.getOrderID());
        // Reads the user id from the global session, so gSessionObj must be set before paying or
        // this line throws NullPointerException.
        payOrderParams.setUserId(TwBaseInfo.gSessionObj.getUid());
        payOrderParams.setRoleId(twPayParams.getRoleId());
        payOrderParams.setRoleName(twPayParams.getRoleName());
        payOrderParams.setProductId(twPayParams.getProductId());

        payOrderParams.setProductName(twPayParams.getProductName());
        payOrderParams.setServerId(twPayParams.getServerId());
        payOrderParams.setServerName(twPayParams.getServerName());
        // An explicit "money" extra takes precedence over the order price. Both are sent in
        // hundredths, rounded to the nearest one, so "4.99" becomes 499. A non-numeric extra
        // throws NumberFormatException out of this method.
        String realMoney = extraParams.get("money");
        if (!TextUtils.isEmpty(realMoney)) {
            float money = Float.parseFloat(realMoney);
            payOrderParams.setMoney(Math.round(money * 100));
        } else {
            // Without the extra, the order price is scaled by 100 the same way but not rounded,
            // e.g. 6 becomes 600.
            payOrderParams.setMoney(twPayParams.getPrice() * 100);
        }

        // Both TYPE_PAY_ALIPAY and TYPE_PAY_ALIPAY_WEB map to "alipay". A type matching none of
        // these branches keeps "" and so normally keeps channel id -1, which is still sent with
        // the order.
        String paySdkType = "";
        int payChannelId = -1;
        if (type.equals(TwPayType.TYPE_PAY_ALIPAY) || type.equals(TwPayType.TYPE_PAY_ALIPAY_WEB)) {
            paySdkType = "alipay";
        } else if (type.equals(TwPayType.TYPE_PAY_ALIPAY_QR)) {
            paySdkType = "alipay-qrcode";
        } else if (type.equals(TwPayType.TYPE_PAY_WECHAT_WEB)){
            paySdkType = "wechat";
            // Only the WeChat web type sends an extra of {"direct_return_url":1}; its returned URL
            // is later appended to the caller's "web_pay_url" extra.
            try {
                JSONObject extraJson = new JSONObject();
                extraJson.put("direct_return_url", 1);
                payOrderParams.setExtra(extraJson.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (type.equals(TwPayType.TYPE_PAY_WECHAT_QR)) {
            paySdkType = "wechat-qrcode";
        }

        List<PayChannelBean.PayChannelListDTO> payChannelListDTOList = mPayChannelBean.getPayChannelList();
        // The loop does not stop at a match, so if several channels share the type the last one's
        // id is used; with no match the id stays -1.
        for (int i =0; i< payChannelListDTOList.size();i++) {
            if (payChannelListDTOList.get(i).getType().equals(paySdkType)){
                payChannelId = payChannelListDTOList.get(i).getPayChannelId();
            }
        }

        payOrderParams.setPayChannelId(payChannelId);
        // The game order id is sent both as the game order number and as the company order number,
        // with the use-company-order flag set to 1.
        payOrderParams.setCompanyOrderSn(twPayParams.getOrderID());
        payOrderParams.setUseCompanyOrder(1);
        payOrderParams.setCompanyNotifyUrl(twPayParams.getPayNotifyUrl());

        HashMap<Object, Object> mapParams = new HashMap<>();
        // One report object per request, shared by whichever callback fires, so the fields put
        // into it depend on the outcome.
        JSONObject pointObject = new JSONObject();
        TQSDK.getInstance().getPayOrder(context, payOrderParams, mapParams, new PayOrderListener() {
            @Override
            public void onReqSuccess(FxResult fxResult, String resp, PayOrderBean payOrderBean) {
                if (payOrderBean != null){
                    try {
                        String url = payOrderBean.getPayUrl();
                        pointObject.put("order_id", twPayParams.getOrderID());
                        pointObject.put("type", type);
                        if (type.equals(TwPayType.TYPE_PAY_WECHAT_WEB)) {
                            // The pay URL is URL-encoded and appended to the caller's
                            // "web_pay_url" extra, so that extra must be a prefix ready to take an
                            // encoded URL.
                            url = extraParams.get("web_pay_url") + URLEncoder.encode(url);
                        }
                        pointObject.put("tianqiong_pay_url", url);
                        pointObject.put("money", realMoney);
                        pointObject.put("data", resp);
                        LogReportUtils.getDefault().onReport("1420", pointObject);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // For the two QR types the raw pay URL is drawn into a 500x500 bitmap and an
                    // empty URL is passed; every other type gets the URL and a null bitmap.
                    if (type.equals(TwPayType.TYPE_PAY_WECHAT_QR) || type.equals(TwPayType.TYPE_PAY_ALIPAY_QR)) {
                        LogUtil.e("获取支付链接成功，生成二维码");
                        Bitmap bitmap = QRCodeUtil.createQRCodeBitmap(payOrderBean.getPayUrl(), 500, 500);
                        listener.onPayResultData(type, "", bitmap);
                    }else {
                        String realUrl = payOrderBean.getPayUrl();
                        if (type.equals(TwPayType.TYPE_PAY_WECHAT_WEB)) {
                            realUrl = extraParams.get("web_pay_url") + URLEncoder.encode(realUrl);
                        }
                        listener.onPayResultData(type, realUrl, null);
                    }
                }else {
                    try {
                        pointObject.put("order_id", twPayParams.getOrderID());
                        pointObject.put("type", type);
                        pointObject.put("data", resp);
                        pointObject.put("money", realMoney);
                        pointObject.put("message", "返回数据PayOrderBean为null");
                        LogReportUtils.getDefault().onReport("1430", pointObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    listener.onPayFail("(天穹)PayOrderBean为null");
                }
            }

            @Override
            public void onReqFailure(FxResult fxResult, String msg) {
                try {
                    pointObject.put("order_id", twPayParams.getOrderID());
                    pointObject.put("type", type);
                    pointObject.put("money", realMoney);
                    pointObject.put("message", msg);
                    LogReportUtils.getDefault().onReport("1430", pointObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The message passed to the listener is the SDK's own failure text with a prefix,
                // so callers see the SDK's wording.
                listener.onPayFail("(天穹)"+msg);
            }
        });
    }

    /**
     * 获取支付渠道
     * @param context
     */
    private void getPayType(Context context){
        // Uses the same app id and secret that init loaded, so it must run after those fields are
        // set, as it does from the init callback.
        PayChannelParams payChannelParams = new PayChannelParams();
        payChannelParams.setTqAppId(mAppId);
        payChannelParams.setTqClientSecret(mClientSecret);
        HashMap<Object, Object> mapParams = new HashMap<>();
        TQSDK.getInstance().getPayChannel(context, payChannelParams, mapParams, new PayChannelResultListener() {
            @Override
            public void onReqSuccess(FxResult fxResult, String resp, PayChannelBean payChannelBean) {
                Log.e("eltator", "tianqiong 获取支付渠道完成");
                try {
                    JSONObject pay = new JSONObject();
                    pay.put("data", resp);
                    LogReportUtils.getDefault().onReport("1440", pay);
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Assigned after the report and without a null check, so a null bean from the SDK
                // leaves reqPay failing just as before the fetch.
                mPayChannelBean = payChannelBean;
            }

            @Override
            public void onReqFailure(FxResult fxResult, String msg) {
                // On failure mPayChannelBean is left unchanged, so any earlier list stays in use
                // and a first failure leaves it null.
                Log.e("eltator", "tianqiong 获取支付渠道失败 = "+msg);
                try {
                    JSONObject pay = new JSONObject();
                    pay.put("message", msg);
                    LogReportUtils.getDefault().onReport("1450", pay);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
}
