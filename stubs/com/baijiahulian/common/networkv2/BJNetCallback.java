// Stand-in for the Baijiayun common network v2 BJNetCallback (result of an asynchronous call of a vendor HTTP library that
// can't be had here).
package com.baijiahulian.common.networkv2;

public interface BJNetCallback {
    void onFailure(HttpException e);

    void onResponse(BJResponse response);
}
