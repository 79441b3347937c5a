package com.eltator.gamesdk.net.http;

/**
 * The url a request went to and the parameters it sent, as "key=value&...".
 */
public class TwHttpRequest {
    private final String url;
    private final String params;

    public TwHttpRequest(String url, String params) {
        this.url = url;
        this.params = params;
    }

    public String getUrl() {
        return url;
    }

    public String getParams() {
        return params;
    }
}
