/*
 * Sends a string body as a UTF-8 POST to url with 15 s connect and read timeouts, and reports the
 * outcome to an IHttpCallback. Failures during the request map to code 2 with a null body.
 * Otherwise the HTTP status and body are passed on, unless the body is JSON whose "code" is 5555.
 * In that case a message with what 40001 is sent through Bu54Application, carrying an
 * ImageVericodeCheck built from the ticket in "data", the url, the handler and the original data.
 * The handler then gets 5555 with a null body.
 */
package com.bu54.teacher.net;

import android.os.Message;
import android.util.Log;

import com.bu54.teacher.application.Bu54Application;
import com.bu54.teacher.bean.ImageVericodeCheck;
import com.bu54.teacher.handler.IHttpCallback;
import com.bu54.teacher.util.LogUtil;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

final class PostRequestTask implements Runnable {
    final String url;
    final String data;
    final IHttpCallback ihandler;
    private HttpPost httpPost;

    PostRequestTask(String url, String data, IHttpCallback ihandler) {
        this.url = url;
        this.data = data;
        this.ihandler = ihandler;
    }

    @Override
    public void run() {
        // Kept when the server answers 200; otherwise replaced by the status, 2, 3 or 5555.
        int code = 200;
        httpPost = new HttpPost(url);
        httpPost.setHeader("contentType", "multipart/form-data");
        BasicHttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 15000);
        HttpConnectionParams.setSoTimeout(params, 15000);
        DefaultHttpClient client = new DefaultHttpClient(params);
        HttpResponse response = null;
        String result = null;
        try {
            StringEntity entity = new StringEntity(data, "UTF-8");
            httpPost.setEntity(entity);
            response = client.execute(httpPost);
            HttpEntity httpEntity = response.getEntity();
            result = EntityUtils.toString(httpEntity);
            LogUtil.d("fbb",
                    "status: " + response.getStatusLine().getStatusCode()
                            + "====response===" + result);
            // Non-200 bodies are still kept and go through the JSON check below.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                LogUtil.d("request  url:" + url + " data:" + data);
            } else {
                code = response.getStatusLine().getStatusCode();
                httpPost.abort();
            }
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e("HttpUtils", e.getMessage());
            }
            code = 2;
        }
        client.getConnectionManager().shutdown();
        if (code != 2) {
            try {
                // code 5555: the server asks for an image verification code first
                JSONObject ob = new JSONObject(result);
                // If "data" is missing, getString throws after code is already 5555, so the
                // fallback call below reports 5555 with the raw body.
                if (ob.has("code") && ob.getInt("code") == 5555) {
                    code = 5555;
                    String ticket = ob.getString("data");
                    Message msg = new Message();
                    msg.what = 40001;
                    msg.obj = new ImageVericodeCheck(ticket, url, ihandler, data);
                    Bu54Application.getInstance().sendGloalMessage(msg);
                    ihandler.httpCallback(code, null);
                    return;
                }
            } catch (JSONException e) {
                // A body that is not JSON lands here and falls through to the ordinary callback.
                e.printStackTrace();
            }
            try {
                ihandler.httpCallback(code, result);
                return;
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
                // A throwing callback is invoked once more, with 3 and a null body.
                code = 3;
            }
        }
        ihandler.httpCallback(code, null);
    }
}
