package com.eltator.gamesdk.net.model;

/**
 * A server answer that carries only its code and message.
 */
public class BaseDataV2 {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
