/*
 * Transport supplied by the caller: it sends jsonObject for action to host and reports back
 * through onResponse or onError.
 */
package com.landebex.boom;

import org.json.JSONObject;

public interface BoomRequest {
  void onRequest(String host, String action, JSONObject jsonObject,
      BoomRequestCallBack boomRequestCallBack);

  interface BoomRequestCallBack {
    void onResponse(JSONObject jsonObject);

    void onError(int code, String msg);
  }
}
