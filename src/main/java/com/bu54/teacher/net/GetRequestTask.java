/*
 * Performs a blocking HTTP GET on the stored URL when run and hands the outcome to
 * HttpUtils_2.processGetResult along with the context and callback. A 200 response body, read as
 * UTF-8, is passed on. Any other status, or a protocol or I/O failure, passes the literal string
 * "error" instead. A fresh DefaultHttpClient is built for each run, and its connection manager is
 * shut down in the finally block.
 */
package com.bu54.teacher.net;

import android.content.Context;

import com.bu54.teacher.interfaces.HttpGetCallBack;
import com.bu54.teacher.util.LogUtil;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

final class GetRequestTask implements Runnable {
    final String url;
    final Context context;
    final HttpGetCallBack callback;

    GetRequestTask(String url, Context context, HttpGetCallBack callback) {
        this.url = url;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        HttpGet httpget = new HttpGet(url);
        DefaultHttpClient client = new DefaultHttpClient();
        HttpResponse response;
        try {
            response = client.execute(httpget);
            // Only status 200 counts; a 404 or 500, for example, skips reading the body entirely.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String result = EntityUtils.toString(response.getEntity(), "UTF-8");
                LogUtil.d("fbb", "httpGet status: " + response.getStatusLine().getStatusCode()
                        + "====response===" + result);
                HttpUtils_2.processGetResult(context, callback, result, true);
            } else {
                HttpUtils_2.processGetResult(context, callback, "error", true);
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            HttpUtils_2.processGetResult(context, callback, "error", true);
        } catch (IOException e) {
            e.printStackTrace();
            HttpUtils_2.processGetResult(context, callback, "error", true);
        } finally {
            // Runs on every path, even if processGetResult throws, so this run's connections are
            // always released.
            client.getConnectionManager().shutdown();
        }
    }
}
