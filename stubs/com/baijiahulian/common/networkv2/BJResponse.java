// Stand-in for the Baijiayun common network v2 BJResponse (an HTTP response of a vendor library that can't be had here).
// With no server the stand-in's calls fail before any response, so none is made; the type keeps a status and a body.
package com.baijiahulian.common.networkv2;

public class BJResponse {
    final int code;
    private final String body;

    BJResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public String getResponseString() throws java.io.IOException {
        return body;
    }
}
