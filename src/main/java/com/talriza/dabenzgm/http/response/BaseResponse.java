package com.talriza.dabenzgm.http.response;

/**
 * The wrapper of every server reply: code (200 is success), msg and the payload in data.
 */
public class BaseResponse<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
