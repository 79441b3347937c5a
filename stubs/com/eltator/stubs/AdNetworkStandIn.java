/*
 * Stand-in for the ad network behind ADBridge (not rebuilt here). It has no ads, so every request
 * is answered "no fill": the request's own fields come back with code -1 and msg "no fill".
 */
package com.eltator.stubs;

import org.json.JSONException;
import org.json.JSONObject;

public class AdNetworkStandIn {
    public static final int CODE_NO_FILL = -1;

    /**
     * Answers the request JSON with a JSON object string.
     */
    public static String requestAd(String requestJson) {
        JSONObject answer;
        try {
            answer = new JSONObject(requestJson);
        } catch (JSONException e) {
            answer = new JSONObject();
        }
        answer.remove("callback");
        try {
            answer.put("code", CODE_NO_FILL);
            answer.put("msg", "no fill");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return answer.toString();
    }
}
