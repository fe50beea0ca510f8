// Stand-in for the Baijiayun common network v2 call type (name not known; the project never names it) of a vendor HTTP
// library whose servers can't be had here: every call fails, as with no server. An asynchronous call reports the failure
// on a worker thread, like the real library; a synchronous one throws IOException.
package com.baijiahulian.common.networkv2;

import java.io.IOException;

public interface BJNetCall {

    void executeAsync(Object tag, BJNetCallback callback);

    BJResponse executeSync(Object tag) throws IOException;
}
