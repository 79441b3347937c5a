/*
 * Sends the SDK's form POSTs through one shared OkHttp client. post and postOld take the common
 * parameters from their registered listener; send puts them first, then the call's own parameters,
 * into the form body, stores the sent request on the callback and enqueues the call. The answer is
 * read on OkHttp's thread and the outcome is posted to the main looper.
 */
package com.eltator.gamesdk.net.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Form POSTs to the SDK server: the common parameters from the registered listener, then the
 * call's own parameters. Answers are handed to the callback on the main thread.
 */
public class TwHttpUtils {
    private static final String DEFAULT_HOST = "https://sdkapi.gameportal.example";
    private static TwHttpUtils instance;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String traceId = UUID.randomUUID().toString();
    private OnCommonParamsListener commonParamsListener;
    private OnCommonParamsListener oldCommonParamsListener;

    public static synchronized TwHttpUtils getInstance() {
        if (instance == null) {
            instance = new TwHttpUtils();
        }
        return instance;
    }

    public void setOnCommonParamsListener(OnCommonParamsListener listener) {
        this.commonParamsListener = listener;
    }

    public void setOnOldCommonParamsListener(OnCommonParamsListener listener) {
        this.oldCommonParamsListener = listener;
    }

    /**
     * One id for the whole process.
     */
    public String getTraceId() {
        return traceId;
    }

    public Map<String, String> getCommonParams() {
        return commonParamsListener == null ? null : commonParamsListener.getCommonParams(false);
    }

    /**
     * Sends with the new common parameters; isLog adds the device fields log reports carry.
     */
    public void post(String path, Map<String, String> params, boolean isLog, CommomCallBack callBack) {
        send(path, commonParamsListener == null ? null : commonParamsListener.getCommonParams(isLog), params, callBack);
    }

    /**
     * Sends with the old common parameters (the IPv4/IPv6 lookups).
     */
    public void postOld(String path, Map<String, String> params, CommomCallBack callBack) {
        send(path, oldCommonParamsListener == null ? null : oldCommonParamsListener.getCommonParams(false), params, callBack);
    }

    private void send(String path, Map<String, String> common, Map<String, String> params, final CommomCallBack callBack) {
        // The sdk.api.host system property overrides DEFAULT_HOST; path is appended as is, so it
        // must carry its own leading slash.
        String url = System.getProperty("sdk.api.host", DEFAULT_HOST) + path;
        FormBody.Builder body = new FormBody.Builder();
        StringBuilder sent = new StringBuilder();
        String id = "";
        // The common maps are IdentityHashMaps, so entries are walked rather than looked up.
        for (Map<String, String> map : Arrays.asList(common, params)) {
            // A null map (no listener, or no own parameters) is skipped; a key present in both
            // maps is sent twice, the common value first.
            if (map == null) {
                continue;
            }
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // A null value is sent as an empty field, e.g. uid=null gives "uid=".
                String value = entry.getValue() == null ? "" : entry.getValue();
                body.add(entry.getKey(), value);
                // Unlike the form body, this text is not URL-encoded: a=1 and b=x y give "a=1&b=x
                // y".
                sent.append(sent.length() == 0 ? "" : "&").append(entry.getKey()).append("=").append(value);
                // The last request_id walked wins; with none, the id stays empty.
                if ("request_id".equals(entry.getKey())) {
                    id = value;
                }
            }
        }
        final String requestId = id;
        final TwHttpRequest request = new TwHttpRequest(url, sent.toString());
        // Set before enqueueing so the callback already holds the request when any answer arrives;
        // JsonCallBack.onFailure passes it on to onError.
        callBack.request = request;
        client.newCall(new Request.Builder().url(url).post(body.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Network failures use code -1; a null exception message becomes the text
                        // "null".
                        callBack.onFailure(-1, String.valueOf(e.getMessage()));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                // Read here on OkHttp's thread, before close; a missing body becomes "".
                final String result = response.body() == null ? "" : response.body().string();
                response.close();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only HTTP 200 counts as success; any other status, such as 500, goes to
                        // onFailure with the raw body.
                        if (code == 200) {
                            callBack.onSucceed(result, requestId, request);
                        } else {
                            callBack.onFailure(code, result);
                        }
                    }
                });
            }
        });
    }

    /**
     * A null return adds no common parameters.
     */
    public interface OnCommonParamsListener {
        Map<String, String> getCommonParams(boolean isLog);
    }
}
