/*
 * Generic envelope for every Api response: an error code, a message and a typed content payload.
 * Setters return this, so a value can be built in one chain, e.g. new
 * Resp<T>().setRet(code).setMsg(m).setContent(c).
 */
package com.lanlator.fx.sdk.pay.api;

public class Resp<T> {

    /** 错误码 **/
    private Integer ret;

    /** 错误信息 **/
    private String msg;

    /**
     * 返回值
     */
    private T content;


    public Resp<T> setRet(Integer ret){
        this.ret = ret;
        return this;
    }

    public Resp<T> setContent(T content){
        this.content = content;

        return this;
    }

    public Resp<T> setMsg(String msg){
        this.msg = msg;

        return this;
    }

    public T getContent() {
        return content;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * ret is a boxed Integer and is null when not set; unboxing it without a check throws.
     */
    public Integer getRet() {
        return ret;
    }
}
