/*
 * Posts a JSON request to host plus action as a signed HTTP form with OkHttp and reports the
 * outcome through the callback. onRequest flattens the JSON into a map, adds every entry as a form
 * field, builds an MD5 sign from most of the entries, and enqueues the call. The response handler
 * then maps transport, HTTP and JSON failures, and the server's own code, onto onError, and
 * success onto onResponse.
 */
package com.landebex.boomhttp;

import android.text.TextUtils;

import com.landebex.boom.BoomRequest;
import com.landebex.boomhttp.utils.HashParamUtils;
import com.landebex.boomhttp.utils.Md5Utils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultBoomAdapter implements BoomRequest {
  /**
   * Built once in the constructor and reused for every call from this adapter instance.
   */
  private OkHttpClient okHttpClient;

  public DefaultBoomAdapter() {
    okHttpClient = new OkHttpClient.Builder().build();
  }

  @Override public void onRequest(String host, String action, JSONObject jsonObject,
      final BoomRequestCallBack boomRequestCallBack) {
    Map<String, Object> paramsMap = HashParamUtils.toMap(jsonObject.toString());
    StringBuilder signText = new StringBuilder();

    FormBody.Builder builder = new FormBody.Builder();
    // Every entry is posted, but only entries other than boom_message and data with non-empty text
    // go into the sign string, in the map's iteration order; a null value becomes the text "null"
    // and is signed.
    for (String key : paramsMap.keySet()) {
      builder.add(key, String.valueOf(paramsMap.get(key)));
      if (!key.equals("boom_message") && !key.equals("data")) {
        if (!TextUtils.isEmpty(String.valueOf(paramsMap.get(key)))) {
          signText.append(key).append("=").append(paramsMap.get(key)).append("&");
        }
      }
    }
    //签名：key=values&key=values 去掉末尾的 & 后拼接签名密钥再做 MD5
    String md5 = Md5Utils.getMD5(
        signText.substring(0, signText.length() - 1) + "YOUR_BOOM_SIGN_KEY");
    // Example: fields a=1 and b=x give "a=1&b=x&", trimmed to "a=1&b=x" before the key is appended
    // and hashed. At least one signed field must be present, because the trim needs a trailing
    // character to remove.
    builder.add("sign", md5);
    RequestBody requestBody = builder.build();

    Request request = new Request.Builder().post(requestBody).url(host + action).build();

    Call call = okHttpClient.newCall(request);
    // enqueue returns at once, and both callbacks below run later on OkHttp's dispatcher thread,
    // not on the caller's thread.
    call.enqueue(new Callback() {
      @Override public void onFailure(Call call, IOException e) {
        // 201 covers network failures and cancelled calls.
        boomRequestCallBack.onError(201, e.getLocalizedMessage());
      }

      // Error codes are 202 for a missing body, 204 for any HTTP status other than 200 (with the
      // raw body), the server's nonzero "code" (with the raw body), and 203 when the body is not
      // valid JSON. A missing "code" reads as 0 through optInt, so it counts as success.
      @Override public void onResponse(Call call, Response response) throws IOException {
        String body = "";
        try {
          ResponseBody responseBody = response.body();
          if (responseBody != null) {
            body = responseBody.string();
          } else {
            boomRequestCallBack.onError(202, "body is null");
          }
          if (response.code() == 200) {
            JSONObject json = new JSONObject(body);
            int boom_code = json.optInt("code");
            if (boom_code == 0) {
              boomRequestCallBack.onResponse(json);
            } else {
              boomRequestCallBack.onError(boom_code, body);
            }
          } else {
            boomRequestCallBack.onError(204, body);
          }
        } catch (JSONException e) {
          e.printStackTrace();
          boomRequestCallBack.onError(203, e.getLocalizedMessage());
        }
      }
    });
  }
}
