/*
 * IOException that carries a response body string, which getMessage puts in front of the usual
 * message.
 */
package com.torritor.diy.retrofit.gson.converter;

import java.io.IOException;

public class RespJsonSyntaxException extends IOException {

    private final String responseBody;

    public RespJsonSyntaxException(String responseBody) {
        this.responseBody = responseBody;
    }

    public RespJsonSyntaxException(Throwable cause, String responseBody) {
        super(cause);
        this.responseBody = responseBody;
    }

    @Override
    public String getMessage() {
        // With body "abc" and no cause, super.getMessage() is null, giving "(abc)null"; with a
        // cause it is the cause's toString().
        return String.format("(%s)%s", responseBody, super.getMessage());
    }

    public String getResponseBody() {
        return responseBody;
    }
}
