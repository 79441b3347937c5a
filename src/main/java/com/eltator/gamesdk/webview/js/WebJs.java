/*
 * Bridges JavaScript in the game page to native SDK calls: an instance is registered on a WebView,
 * and each @JavascriptInterface method receives strings or JSON text from the page. Bridge calls
 * arrive on a WebView background thread, so exitGame, pay, reportUserInfo and switchUser move
 * their work onto the UI thread with runOnUiThread. The Activity given at construction is the
 * shared context for intents, the clipboard and UI posting. extensionAction dispatches on an
 * action name, while getCacheSize and removeCache act on the WebViewCacheInterceptorInst
 * singleton.
 */
package com.eltator.gamesdk.webview.js;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.landebex.util.Logger;
import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.gamesdk.TwAPI;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.net.model.TwUser;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.mobile.util.SDKUtils;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptor;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;
import ren.yale.android.cachewebviewlib.WebViewRequestInterceptor;

public class WebJs {
  private static final String TAG = "WebJs ";
  /**
   * Set once in the constructor and used by every bridge method as the launch context.
   */
  Activity mActivity;

  public WebJs(Activity activity) {
    this.mActivity = activity;
  }

  /**
   * Returns 0 for null or empty input; text that is not a number, such as "12a", still throws
   * NumberFormatException, which pay catches.
   */
  private int Str2Int(String str) {
    int tmp=0;
    if (!TextUtils.isEmpty(str)) {
      tmp = Integer.parseInt(str);
    } else {
      Log.e(TAG,"Str2Int fail,param maybe null or len is 0,will return 0");
    }
    return  tmp;
  }

  /**
   * Type 1 opens the url in TwCommonWebActivity, type 2 does the same with the directLoad extra
   * set to true, and type 3 hands it to the system as an ACTION_VIEW intent. A missing type reads
   * as 0 and, like an empty url, does nothing; any other type only logs a warning.
   */
  private void openUrl(JSONObject data) {
    int type = data.optInt("type");
    String url = data.optString("url");
    if (null != url && !url.equals("") && type != 0) {
      if (type == 1) {
        Intent intent = new Intent(mActivity, TwCommonWebActivity.class).putExtra("url", url);
        mActivity.startActivity(intent);
      } else if (type == 2) {
        Intent intent = new Intent(mActivity, TwCommonWebActivity.class).putExtra("directLoad", true).putExtra("url", url);
        mActivity.startActivity(intent);
      } else if (type == 3) {
        // startActivity throws ActivityNotFoundException when no app handles the URI, so the
        // failure is caught and only printed.
        try {
          Intent intent = new Intent();
          intent.setAction(Intent.ACTION_VIEW);
          Uri contentUrl = Uri.parse(url);
          intent.setData(contentUrl);
          mActivity.startActivity(intent);
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else {
        Logger.w("WebJS->openUrl 找不到相应处理");
      }
    }
  }

  @JavascriptInterface
  public void adAction(String str) {
    ADBridge.getInstance().requestAd(mActivity, str);
  }

  @JavascriptInterface
  public void exitGame() {
    Log.i("eltator", "exitGame");
    // finish and then System.exit(0) run on the UI thread, ending the whole process, not just this
    // activity.
    this.mActivity.runOnUiThread(new Runnable() {
      public void run() {
        WebJs.this.mActivity.finish();
        System.exit(0);
      }
    });
  }

  /**
   * Expects JSON such as {"action":"set_clipboard","data":{"text":"abc"}}. An empty or unknown
   * action is ignored, and malformed JSON is caught with only a stack trace printed.
   */
  @JavascriptInterface
  public void extensionAction(String msg) {
    Log.d("WebJs", msg);
    try {
      JSONObject message = new JSONObject(msg);
      String action = message.optString("action");
      JSONObject data = message.optJSONObject("data");
      if (TextUtils.isEmpty(action)) {
        return;
      }
      switch (action) {
        case "open_url":
          openUrl(data);
          break;

        case "close_wb":
          if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.finish();
          }
          break;

        case "set_clipboard":
          ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
          if (data != null) {
            // The clip has no label; if "text" is absent, optString puts an empty string on the
            // clipboard.
            ClipData clip = ClipData.newPlainText(null, data.optString("text"));
            clipboard.setPrimaryClip(clip);
          } else {
            LogUtil.e("WebJs", "set_clipboard data is null");
          }
          break;
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Reads the configured cache limit through reflection: first the private mInterceptor from the
   * singleton, then its private mCacheSize. It returns -1 when the interceptor is null or of
   * another class, or when either field cannot be found or read. After WebViewCacheUtils.init, the
   * value is 10737418240.
   */
  @JavascriptInterface
  public long getCacheSize() {
    try {
      WebViewCacheInterceptorInst instance = WebViewCacheInterceptorInst.getInstance();
      // 通过反射获取 mCacheSize
      Field interceptorField = WebViewCacheInterceptorInst.class.getDeclaredField("mInterceptor");
      interceptorField.setAccessible(true);
      WebViewRequestInterceptor interceptor = (WebViewRequestInterceptor) interceptorField.get(instance);
      if (interceptor instanceof WebViewCacheInterceptor) {
        Field cacheSizeField = WebViewCacheInterceptor.class.getDeclaredField("mCacheSize");
        cacheSizeField.setAccessible(true);
        // Field.get returns a boxed Long, which this cast unboxes.
        long cacheSize = (long) cacheSizeField.get(interceptor);
        LogUtil.e("mCacheSize: " + cacheSize);
        return cacheSize;
      } else {
        LogUtil.e("Interceptor is not an instance of WebViewCacheInterceptor");
        return -1;
      }
    } catch (NoSuchFieldException | IllegalAccessException e) {
      e.printStackTrace();
      return -1;
    }
  }

  /**
   * All twelve values arrive as strings. Price, buy count and role level go through Str2Int on the
   * UI thread, so blank values become 0. A value that is not a number logs an error and returns
   * before TwAPI is called, so no payment starts.
   */
  @JavascriptInterface
  public void pay(final String buynumber, final String extension, final String price, final String productid,
                  final String productname, final String productdesc, final String roleid, final String rolelevel,
                  final String rolename, final String serverid, final String servername, final String vip) {

    Log.i("eltator", "class twAnd method pay , buynumber = " + buynumber + " extension = " + extension + " price = " + price + " productid = " + productid + " productname = " + productname + " productdesc = " + productdesc + " roleid = " + roleid + " rolelevel = " + rolelevel + " rolename = " + rolename + " serverid = " + serverid + " servername = " + servername + " vip = " + vip);
    this.mActivity.runOnUiThread(new Runnable() {
      public void run() {
        TWPayParams twPayParams = new TWPayParams();
        try {
          twPayParams.setPrice(WebJs.this.Str2Int(price));
          twPayParams.setBuyNum(WebJs.this.Str2Int(buynumber));
          twPayParams.setRoleLevel(WebJs.this.Str2Int(rolelevel));
        } catch (NumberFormatException e) {
          Log.e("eltator", "pay params--  price , BuyNum , RoleLevel  -- error!!!");
          return;
        }

        // The user ID comes from the cached login, not from the page; with no cached user it is an
        // empty string.
        TwUser usr = SDKUtils.loadUsrFromCache(WebJs.this.mActivity);
        twPayParams.setUserId(usr != null ? String.valueOf(usr.getUserID()) : "");
        twPayParams.setServerId(serverid);
        twPayParams.setServerName(servername);
        twPayParams.setExtension(extension);
        twPayParams.setProductId(productid);
        twPayParams.setProductName(productname);
        twPayParams.setProductDesc(productdesc);
        twPayParams.setRoleId(roleid);
        twPayParams.setRoleName(rolename);
        twPayParams.setVip(vip);
        // The payment is hosted by TwBaseInfo.gContext cast to Activity, not by mActivity.
        TwAPI.getInstance().payV2((Activity) TwBaseInfo.gContext, twPayParams);
      }

    });
  }

  /**
   * Clears the interceptor cache only when the JSON has "strInfo": 2; other numbers do nothing. A
   * missing or non-integer strInfo throws JSONException, which is caught and printed.
   */
  @JavascriptInterface
  public void removeCache(String msg) {
    try {
      JSONObject json = new JSONObject(msg);
      int strInfo = json.getInt("strInfo");
      if (2 == strInfo) {
        WebViewCacheInterceptorInst.getInstance().clearCache();
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Copies the page's JSON fields into TWUserExtraData and submits it. dataType, userId,
   * role_create_time and vip_level are parsed as numbers and set only when non-empty; the other
   * fields are copied as text. One bad number anywhere drops the whole report after printing the
   * stack trace.
   */
  @JavascriptInterface
  public void reportUserInfo(final String userinfo) {
    Log.v("eltator", "userinfo = " + userinfo.toString());
    this.mActivity.runOnUiThread(new Runnable() {
      public void run() {
        try {
          JSONObject jsonUserInfo = new JSONObject(userinfo);
          String dataType = jsonUserInfo.optString("dataType");
          String eventType = jsonUserInfo.optString("event_type");
          String additionalParameters = jsonUserInfo.optString("additional_parameters");
          String serverID = jsonUserInfo.optString("serverID");
          String serverName = jsonUserInfo.optString("serverName");
          String userID = jsonUserInfo.optString("userId");
          String roleID = jsonUserInfo.optString("roleID");
          String roleName = jsonUserInfo.optString("roleName");
          String roleLevel = jsonUserInfo.optString("roleLevel");
          String moneyNum = jsonUserInfo.optString("moneyNum");
          String role_career = jsonUserInfo.optString("role_career");
          String role_sex = jsonUserInfo.optString("role_sex");
          String role_create_time = jsonUserInfo.optString("role_create_time");
          String fight = jsonUserInfo.optString("fight");
          String vip_level = jsonUserInfo.optString("vip_level");

          TWUserExtraData data = new TWUserExtraData();

          if (!TextUtils.isEmpty(dataType)) {
            data.setDataType(Integer.parseInt(dataType));
          }
          data.setEventType(eventType);
          data.setAdditionalParameters(additionalParameters);
          data.setServerID(serverID);
          data.setServerName(serverName);
          if (!TextUtils.isEmpty(userID)) {
            data.setUserID(Integer.parseInt(userID));
          }
          data.setRoleID(roleID);
          data.setRoleName(roleName);
          data.setRoleLevel(roleLevel);
          data.setMoneyNum(moneyNum);
          if (!TextUtils.isEmpty(role_create_time)) {
            data.setRoleCreateTime(Long.parseLong(role_create_time));
          }
          if (!TextUtils.isEmpty(vip_level)) {
            data.setVip(Integer.parseInt(vip_level));
          }

          TwAPI.getInstance().submitExtendData(WebJs.this.mActivity, data);
        } catch (JSONException | NumberFormatException e) {
          e.printStackTrace();
        }
      }

    });
  }

  @JavascriptInterface
  public void switchUser() {
    Log.i("eltator", "game logout");
    // Logout goes through TwAPI on the UI thread, with this bridge's activity as the context.
    this.mActivity.runOnUiThread(new Runnable() {
      public void run() {
        TwAPI.getInstance().logout(WebJs.this.mActivity);
      }
    });
  }
}
