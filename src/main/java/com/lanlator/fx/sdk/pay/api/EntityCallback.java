/*
 * Adapts Retrofit callbacks so that subclasses get results on the Android main thread. onResponse
 * posts to the main handler. A 2xx response goes through tokenStatusCheck and then onReqSuccess. A
 * non-2xx response becomes an HttpException, and anything thrown while handling success is passed
 * on as the error; both go to onFailure. onFailure posts again, calls onReqFailure, and then logs
 * a message whose wording depends on the kind of error.
 */
package com.lanlator.fx.sdk.pay.api;

import android.os.Handler;
import android.os.Looper;

import com.lanlator.fx.sdk.pay.utils.LogUtils;
import com.torritor.diy.retrofit.gson.converter.RespJsonSyntaxException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public abstract class EntityCallback<T> implements Callback<T> {
    private static final String TAG = "FX-resp";
    /**
     * Each callback instance owns a Handler bound to the main Looper, so every subclass hook runs
     * on the UI thread.
     */
    protected final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    @Override
    public void onResponse(Call<T> call, final Response<T> response) {
        MAIN_HANDLER.post(() -> {
            if (response.isSuccessful()) {//http code 2xx
                try {
                    // body() can be null for a 2xx with no content; it is passed to onReqSuccess
                    // unchanged.
                    T resp = response.body();
                    // A true result would drop the response without calling either onReqSuccess or
                    // onFailure.
                    if (tokenStatusCheck(call, resp)) return;
                    onReqSuccess(call, resp);
                } catch (Throwable e) {
                    // Catching Throwable routes anything onReqSuccess throws, including
                    // NullPointerExceptions, into the failure path instead of crashing the main
                    // thread.
                    onFailure(call, e);
                }
            } else {
                onFailure(call, new HttpException(response));
            }
        });
    }

    // No token check is performed; responses are always passed on
    private boolean tokenStatusCheck(Call<T> call, T resp) {
        return false;
    }

    @Override
    public void onFailure(final Call<T> call, final Throwable t) {
        // Posting again defers onReqFailure to a later main-loop turn, whether Retrofit calls this
        // on a background thread or the lambda above calls it.
        MAIN_HANDLER.post(() -> {
            try {
                onReqFailure(call, t);
            } catch (Exception e) {
                // If onReqFailure throws, the original error is logged here and execution still
                // continues to the detailed logging below; only a failure of this log call returns
                // early.
                try {
                    String message = "http异常:";
                    LogUtils.e(TAG,message+ t);
                } catch (Exception e2) {
                    String message = "请求异常";
                    String msg = "catch==" + e2.getMessage();
                    message += ":" + msg;
                    LogUtils.e(TAG,message);
                    return;
                }
            }
            // Runs whether or not onReqFailure succeeded, so each failure is logged at least once.
            try {
                String message = "http异常:";
                if (t instanceof HttpException) {
                    HttpException httpException = (HttpException) t;
                    Response<?> rsp = httpException.response();
                    if (rsp != null) {
                        // For example, a 404 on the order endpoint logs "http异常:[404]" followed by
                        // the request URL and then the exception text.
                        message = "http异常:[" + rsp.code() + "]" + call.request().url();
                    }
                    LogUtils.e(TAG,message+ t);
                } else {
                    if (t instanceof RespJsonSyntaxException) {
                        message = "格式转换异常：";
                        message += "\nurl:" + call.request().url();
                        // Includes the raw body that the converter exception carries, so malformed
                        // JSON can be inspected in the log.
                        message += "\nresult body:" + ((RespJsonSyntaxException) t).getResponseBody();
                        LogUtils.e(TAG,message + t);
                    }else{
                        LogUtils.e(TAG, "请求异常" + t);
                    }
                }
            } catch (Exception e) {
                String message = "请求异常";
                String msg = "catch==" + e.getMessage();
                message += ":" + msg;
                LogUtils.e(TAG,message);
            }
        });
    }

    /**
     * 请求成功
     */
    public abstract void onReqSuccess(Call<T> call, T resp) throws Exception;

    /**
     * 请求失败
     */
    public abstract void onReqFailure(Call<T> call, Throwable t) throws Exception;

}
