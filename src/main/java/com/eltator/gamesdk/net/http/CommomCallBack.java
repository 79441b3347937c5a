package com.eltator.gamesdk.net.http;

public abstract class CommomCallBack {
    /**
     * The request this callback answers, set by TwHttpUtils when it is sent.
     */
    TwHttpRequest request;

    public abstract void onSucceed(String result, String requestId, TwHttpRequest httpRequest);

    public abstract void onFailure(int code, String message);
}
