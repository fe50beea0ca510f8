// Stand-in for the Baijiayun common network v2 HttpException (a failed call of a vendor HTTP library that can't be had here).
package com.baijiahulian.common.networkv2;

public class HttpException extends Exception {
    private final int code;

    public HttpException(int code, String message) {
        super(message);
        this.code = code;
    }

    public HttpException(BJResponse response) {
        super("HTTP " + (response == null ? -1 : response.code));
        this.code = response == null ? -1 : response.code;
    }

    public HttpException(Exception e) {
        super(e == null ? null : e.getMessage(), e);
        this.code = -1;
    }

    public int getCode() {
        return code;
    }
}
