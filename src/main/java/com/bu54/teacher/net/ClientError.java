package com.bu54.teacher.net;

/**
 * Failures found on the client side, before any server code. The codes are negative so that they
 * never meet a server code.
 */
public enum ClientError {
    normal(-1, "网络请求失败,请稍后重试"),
    nettimeout(-2, "网络连接超时,请稍后重试"),
    neterror(-3, "当前网络不可用,请检查网络链接");

    private final int code;
    private final String msg;

    ClientError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
