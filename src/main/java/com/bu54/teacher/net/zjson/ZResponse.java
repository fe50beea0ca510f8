package com.bu54.teacher.net.zjson;

/**
 * The server's envelope with data read as a given type (see BaseRequestCallback.getTypeReference).
 */
public class ZResponse<T> {
    private Integer code;
    private String msg;
    private T data;

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
