// Stand-in for the Alipay billing SDK's PayTask (the Alipay cashier is not available here).
// It takes no money: payV2 answers resultStatus "6001" (unpaid, cancelled by the user) unless a
// test's own call set another status for the next payV2 with setNextResultStatus.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String nextResultStatus;

    public PayTask(Activity activity) {
    }

    /** Status the next payV2 answers (once), e.g. "9000" paid or "4000" failed. */
    public static synchronized void setNextResultStatus(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    private static synchronized String takeResultStatus() {
        String resultStatus = nextResultStatus != null ? nextResultStatus : "6001";
        nextResultStatus = null;
        return resultStatus;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String resultStatus = takeResultStatus();
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("result", "9000".equals(resultStatus) ? orderInfo : "");
        result.put("memo", "9000".equals(resultStatus) ? "" : "6001".equals(resultStatus) ? "用户中途取消" : "支付失败");
        return result;
    }
}
