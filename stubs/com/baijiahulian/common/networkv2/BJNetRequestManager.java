// Stand-in for the Baijiayun common network v2 BJNetRequestManager (request maker of a vendor HTTP library whose servers
// can't be had here): every call fails with "no server" (asynchronous: onFailure on a worker thread, code -1; synchronous:
// IOException). Calls cancelled by tag before they answer stay silent.
package com.baijiahulian.common.networkv2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BJNetRequestManager {
    private final BJNetworkClient client;
    private final List<Call> pending = new ArrayList<>();

    public BJNetRequestManager(BJNetworkClient client) {
        this.client = client;
    }

    public BJNetCall newPostCall(String url, BJRequestBody body, Map<String, String> headers) {
        return new Call(url);
    }

    /** Silences every call started with this tag that has not answered yet. */
    public void cancelCalls(Object tag) {
        synchronized (pending) {
            for (Iterator<Call> it = pending.iterator(); it.hasNext(); ) {
                Call c = it.next();
                if (c.tag == tag) {
                    c.canceled = true;
                    it.remove();
                }
            }
        }
    }

    private class Call implements BJNetCall {
        final String url;
        Object tag;
        volatile boolean canceled;

        Call(String url) {
            this.url = url;
        }

        @Override
        public void executeAsync(Object tag, final BJNetCallback callback) {
            this.tag = tag;
            synchronized (pending) {
                pending.add(this);
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (pending) {
                        pending.remove(Call.this);
                    }
                    if (!canceled && callback != null) {
                        callback.onFailure(new HttpException(-1, "no server for " + url));
                    }
                }
            }, "BJNetCall").start();
        }

        @Override
        public BJResponse executeSync(Object tag) throws IOException {
            throw new IOException("no server for " + url);
        }
    }
}
