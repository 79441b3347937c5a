/*
 * Static helpers for an Android payment SDK: they read manifest meta-data, build Retrofit clients,
 * sign request bodies with HMAC-SHA256, validate request parameter objects and shut down the app's
 * processes. The only shared state is one Gson instance, used both by toJson and by the converters
 * of both Retrofit builders. sign concatenates a JSON body, an app id, a timestamp and a nonce,
 * and its javadoc names generateRandomString as the source of the nonce. checkParams reports
 * problems as message strings instead of throwing, so callers compare the returned text.
 */
package com.lanlator.fx.sdk.pay.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;

import cn.hutool.crypto.SecureUtil;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanlator.fx.sdk.pay.api.requst.PayChannelParams;
import com.lanlator.fx.sdk.pay.api.requst.PayExistsOrderParams;
import com.lanlator.fx.sdk.pay.api.requst.PayOrderParams;
import com.lanlator.fx.sdk.pay.api.requst.PayOrderResultParams;
import com.torritor.diy.retrofit.gson.converter.GsonConverterFactory;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;

public class AppUtil {

    /**
     * Because every serializer here shares this instance, java.util.Date fields are written and
     * parsed as "yyyy-MM-dd HH:mm:ss" in both request bodies and responses.
     */
    private static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    /**
     * Returns defValue when the package has no meta-data bundle or cannot be found, but returns
     * null when the bundle exists and lacks the key.
     */
    public static String getMetaData(Context context, String key, String defValue) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (metaData == null) {
                return defValue;
            }
            Object result = metaData.get(key);
            if (result == null) {
                return null;
            }
            // Non-string entries such as integers are converted with String.valueOf first; a value
            // like "id= 123 " loses its "id=" prefix and is trimmed to "123".
            String value = String.valueOf(result);
            if (value.startsWith("id=")) {
                value = value.substring("id=".length()).trim();
            }
            return value.trim();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return defValue;
    }

    /**
     * The same millisecond value applies to connect, read and write separately, so 5000 allows
     * five seconds for each phase rather than for the whole call.
     */
    public static Retrofit makeRetrofitWithTimeout(String baseUrl, int timeout) {
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS);
        OkHttpClient httpClient = httpClientBuilder.build();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(GSON))
                .client(httpClient)
                .build();
    }

    /**
     * No client is set, so Retrofit creates its own default OkHttp client with the library's
     * default timeouts.
     */
    public static Retrofit makeRetrofit(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(GSON))
                .build();
    }

    public static String toJson(Object msg) {
        return GSON.toJson(msg);
    }

    public static void exitApp(Activity activity) {
        // finish() runs first, so exitGameProcess then sees isFinishing() as true and does not
        // finish the activity a second time.
        activity.finish();
        Exit.exitGameProcess(activity);
    }

    public static final class Exit {

        private static Iterator<ActivityManager.RunningAppProcessInfo> getRunningAppProcessInfos(Context context) {
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = mActivityManager.getRunningAppProcesses();
            // A null or empty process list becomes null, not an empty iterator, which is why
            // getGameProcessId checks for null.
            return appProcesses == null || appProcesses.isEmpty() ? null : appProcesses.iterator();
        }

        private static List<Integer> getGameProcessId(Context context) {
            List<Integer> gameProcessIdList = new ArrayList<>();
            Iterator<ActivityManager.RunningAppProcessInfo> iterator = getRunningAppProcessInfos(context);
            if (iterator != null) {
                String packageName = context.getPackageName();
                while (iterator.hasNext()) {
                    ActivityManager.RunningAppProcessInfo runningAppProcessInfo = iterator.next();
                    // The process name must equal the package name exactly, so a process named
                    // with a suffix such as "pkg:remote" is not collected.
                    if (runningAppProcessInfo.processName.equals(packageName)) {
                        gameProcessIdList.add(runningAppProcessInfo.pid);
                    }
                }
            }
            return gameProcessIdList;
        }

        /**
         * 退出游戏所有进程
         * @param context Context
         */
        public static void exitGameProcess(Context context) {
            try {
                // Process ids are gathered before the activity is finished and anything is killed.
                // Any exception below is swallowed, so a failure leaves the app running with no
                // report.
                List<Integer> gameProcessIdList = getGameProcessId(context);
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    if (!activity.isFinishing()) {
                        activity.finish();
                    }
                }
                for (int id : gameProcessIdList) {
                    // A pid of 0 is skipped.
                    if (id != 0) {
                        android.os.Process.killProcess(id);
                    }
                }
                // Ends the calling process with status 0 if it is still running after the kills.
                System.exit(0);
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * 用于生成随机字符串。可以指定生成的字符串的长度
     * @param length 字符串长度
     */
    public static String generateRandomString(int length) {
        // The 62 letters and digits are drawn uniformly. A length of 0 yields "", and a negative
        // length makes the StringBuilder constructor throw.
        String characters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            int index = random.nextInt(characters.length());
            sb.append(characters.charAt(index));
        }
        return sb.toString();
    }

    /**
     * 计算签名：对 bodyJson + tqAppId + timestamp + nonce 做 HmacSHA256，返回十六进制字符串
     * @param tqAppId  应用ID
     * @param nonce    随机字符串  通过generateRandomString生成的字符串
     * @param timestamp 时间戳
     * @param bodyJson  请求参数的json字符串
     * @param secret    应用的clientSecret
     */
    public static String sign(String tqAppId, String nonce, String timestamp, String bodyJson, String secret) {

        // The parts are joined without separators in the order body, app id, timestamp, nonce. For
        // example, body "{}", app id "A", timestamp "17" and nonce "n" give "{}A17n". Reordering
        // the parts changes the digest.
        String signString = bodyJson + tqAppId + timestamp + nonce;
        // Hutool keys the MAC with the secret and hex-encodes the 32-byte result as 64 characters.
        return SecureUtil.hmacSha256(secret).digestHex(signString);
    }

    public static JSONObject json(String msg) {
        try {
            // Wraps msg under the fixed key "msg" and returns null if the put throws.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("msg", msg);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static JSONObject json(String key, String msg) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(key, msg);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取本机Ip
     */
    public static String  getLocalIpAddress() {
        try {
            // Walks interfaces and their addresses in enumeration order and returns the first IPv4
            // address that is not loopback. It returns "0" when no such address exists or when
            // enumeration throws SocketException.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface networkInterface = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()&&inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return "0";
    }

    public static String checkParams(Object params) {
        try{
            // On success the result is the fixed text "请求参数检测通过" (check passed). Otherwise it is
            // the message for the first failing field, in the order checked. Objects of any other
            // type pass unchecked. An exception from a getter is returned as "Exception ="
            // followed by its message.
            if (params == null) {
                return "params不能为空";
            }
            if (params instanceof PayChannelParams) {
                if (TextUtils.isEmpty(((PayChannelParams) params).getTqAppId())) {
                    return "tq_app_id不能为空";
                }
                if (TextUtils.isEmpty(((PayChannelParams) params).getTqClientSecret())) {
                    return "tq_client_secret不能为空";
                }
            } else if (params instanceof PayOrderParams) {
                if (TextUtils.isEmpty(((PayOrderParams) params).getTqAppId())) {
                    return "tq_app_id不能为空";
                }
                if (TextUtils.isEmpty(((PayOrderParams) params).getTqClientSecret())) {
                    return "tq_client_secret不能为空";
                }
                if (TextUtils.isEmpty(((PayOrderParams) params).getGameOrderSn())) {
                    return "gameOrderSn不能为空";
                }
                if (TextUtils.isEmpty(((PayOrderParams) params).getUserId())) {
                    return "user_id不能为空";
                }
                if (TextUtils.isEmpty(((PayOrderParams) params).getRoleId())) {
                    return "role_id不能为空";
                }
                if (TextUtils.isEmpty(((PayOrderParams) params).getRoleName())) {
                    return "role_name不能为空";
                }
                if (TextUtils.isEmpty(((PayOrderParams) params).getProductId())) {
                    return "product_id不能为空";
                }
                if (TextUtils.isEmpty(((PayOrderParams) params).getProductName())) {
                    return "product_name不能为空";
                }
                if (TextUtils.isEmpty(((PayOrderParams) params).getServerId())) {
                    return "server_id不能为空";
                }
                if (TextUtils.isEmpty(((PayOrderParams) params).getServerName())) {
                    return "server_name不能为空";
                }
                // money and pay_channel_id are rejected only when they equal exactly 0.
                if (((PayOrderParams) params).getMoney() == 0) {
                    return "money不能为0";
                }
                if (((PayOrderParams) params).getPayChannelId() == 0) {
                    return "pay_channel_id不能为0";
                }
                if (TextUtils.isEmpty(((PayOrderParams) params).getCompanyOrderSn())) {
                    return "company_order_sn不能为空";
                }
            } else if (params instanceof PayExistsOrderParams) {
                if (TextUtils.isEmpty(((PayExistsOrderParams) params).getTqAppId())) {
                    return "tq_app_id不能为空";
                }
                if (TextUtils.isEmpty(((PayExistsOrderParams) params).getTqClientSecret())) {
                    return "tq_client_secret不能为空";
                }
                if (TextUtils.isEmpty(((PayExistsOrderParams) params).getTqOrderSn())) {
                    return "tq_order_sn不能为空";
                }
            } else if (params instanceof PayOrderResultParams) {
                if (TextUtils.isEmpty(((PayOrderResultParams) params).getTqAppId())) {
                    return "tq_app_id不能为空";
                }
                if (TextUtils.isEmpty(((PayOrderResultParams) params).getTqClientSecret())) {
                    return "tq_client_secret不能为空";
                }
                if (TextUtils.isEmpty(((PayOrderResultParams) params).getTqOrderSn())) {
                    return "tq_order_sn不能为空";
                }
            }
            return "请求参数检测通过";
        }catch (Exception e){
            Log.d("AppUtil", "checkParams: e = " + e.getMessage());
            return "Exception =" + e.getMessage();
        }

    }

    public static float dp2px(Context context, int dp) {
        // Scales by the display density; for example, 16 dp at density 2.0 gives 32.0.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
