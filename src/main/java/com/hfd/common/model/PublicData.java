/*
 * Gson fills code, msg and data; LaunchActivity treats code 200 as success before reading data.
 */
package com.hfd.common.model;

/**
 * The API's answer: {code, msg, data}.
 */
public class PublicData<T> {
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
