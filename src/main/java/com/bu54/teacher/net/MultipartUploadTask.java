/*
 * Uploads one file plus optional text fields as a multipart POST to host + url, then reports a
 * code and body to an IHttpCallback. run builds the entity and executes it with a 15 s connect
 * timeout and a 60 s read timeout. Every outcome is reduced to a code: the HTTP status, 2 when
 * anything in the request throws, or 3 when the first callback itself throws. The connection
 * manager is shut down before the callback is invoked.
 */
package com.bu54.teacher.net;

import android.content.Context;
import android.util.Log;

import com.bu54.teacher.handler.IHttpCallback;
import com.bu54.teacher.util.LogUtil;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

final class MultipartUploadTask implements Runnable {
    final String url;
    final Context context;
    final String host;
    final Map params;
    final String filePath;
    final IHttpCallback ihandler;

    MultipartUploadTask(String url, Context context, String host, Map params, String filePath,
                        IHttpCallback ihandler) {
        this.url = url;
        this.context = context;
        this.host = host;
        this.params = params;
        this.filePath = filePath;
        this.ihandler = ihandler;
    }

    @Override
    public void run() {

        LogUtil.d("request: " + url);
        context.getSharedPreferences("ipset", Context.MODE_PRIVATE);

        HttpPost httpost = new HttpPost(host + url);
        httpost.setHeader("contentType", "multipart/form-data");
        BasicHttpParams p = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(p, 15000);
        HttpConnectionParams.setSoTimeout(p, 60000);
        DefaultHttpClient client = new DefaultHttpClient(p);
        HttpResponse response = null;
        // Stays 200 unless a non-200 status or an exception replaces it.
        int code = 200;
        String result = null;
        try {
            MultipartEntity entity = new MultipartEntity();

            LogUtil.d(" params: ");
            // A null or empty map just skips the form fields. Keys and values are cast to String,
            // so a non-String entry throws inside the try and ends as code 2.
            if (params != null && !params.isEmpty()) {
                for (Iterator iter = params.entrySet().iterator(); iter.hasNext(); ) {
                    Map.Entry element = (Map.Entry) iter.next();
                    LogUtil.d((String) element.getKey() + " : " + (String) element.getValue());

                    // Blank values are dropped and the rest are trimmed; for example, " 5 " is
                    // sent as "5", while "  " adds no part.
                    if ((String) element.getValue() != null
                            && ((String) element.getValue()).trim().length() > 0) {
                        entity.addPart((String) element.getKey(), new StringBody(((String) element
                                .getValue()).trim(), Charset.forName("UTF-8")));
                        LogUtil.d((String) element.getKey() + " : " + (String) element.getValue());

                    }
                }
            }


            LogUtil.d("upfile : " + filePath);
            // The file always goes under the part name "upfile", and any failure reading it during
            // execute is caught like the other errors, giving code 2.
            File file = new File(filePath);
            FileBody fileBody = new FileBody(file);
            entity.addPart("upfile", fileBody);
            httpost.setEntity(entity);
            response = client.execute(httpost);
            // The body is read before the status check, so result holds the server's text even for
            // non-200 codes.
            result = EntityUtils.toString(response.getEntity());
            LogUtil.d("result" + ":" + result);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                code = HttpStatus.SC_OK;
            } else {
                LogUtil.d("status====" + response.getStatusLine().getStatusCode()
                        + "====response===" + response);
                code = response.getStatusLine().getStatusCode();
                httpost.abort();
            }
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e("HttpUtils", e.getMessage());
            }
            code = 2;
        }
        // Shutdown comes first, so the callback always runs with the connection already released.
        client.getConnectionManager().shutdown();
        // On code 2 the response may be null, so this block is skipped and the callback gets 2
        // with a null body.
        if (code != 2) {
            try {
                response.getEntity();
                ihandler.httpCallback(code, result);
                return;
            } catch (Exception e) {
                Log.e("HttpUtils", e.getMessage());
                // If httpCallback throws here, it is called a second time below with 3 and a null
                // body.
                code = 3;
            }
        }
        ihandler.httpCallback(code, null);
    }
}
