/*
 * Runs a ZJson request against host + url, or against HttpUtils_2.SERVER_ADDRESS + url when host
 * is empty, and routes the outcome through HttpUtils_2. A response with a positive time updates
 * the application's current time. A response code of 5555 also sends message 40001 with an
 * ImageVericodeCheck before processResult runs. Exceptions go to processException with a
 * ClientError code chosen by the exception's type.
 */
package com.bu54.teacher.net;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.bu54.teacher.application.Bu54Application;
import com.bu54.teacher.bean.ImageVericodeCheck;
import com.bu54.teacher.exception.NetErrorException;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.net.zjson.ZJsonResponse;
import com.bu54.teacher.util.LogUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

final class ZJsonRequestTask implements Runnable {
    final String host;
    final String url;
    final ZJsonRequest zJsonRequest;
    final BaseRequestCallback callback;
    final Context context;

    ZJsonRequestTask(String host,String url, ZJsonRequest zJsonRequest, BaseRequestCallback callback,Context context) {
        this.host = host;
        this.url = url;
        this.zJsonRequest = zJsonRequest;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void run() {
        ZJsonResponse zJsonResponse = null;
        try {
            if(TextUtils.isEmpty(host)) {
                zJsonResponse = HttpUtils_2.connection(HttpUtils_2.SERVER_ADDRESS + url, zJsonRequest);
            }else{
                zJsonResponse = HttpUtils_2.connection(host + url, zJsonRequest);
            }
            if(zJsonResponse!=null && zJsonResponse.getTime()> 0) {
                Bu54Application.getInstance().setCurrentTime(zJsonResponse.getTime());
            }
            // Defaults to 0 when there is no response or its code is null, so those cases skip the
            // 5555 branch.
            int code = 0;
            if (zJsonResponse != null && zJsonResponse.getCode() != null)
                code = zJsonResponse.getCode();

            // code 5555: the server asks for an image verification code first
            if (code == 5555) {
                String ticket = (String) zJsonResponse.getData();
                Message msg = new Message();
                msg.what = 40001;
                msg.obj = new ImageVericodeCheck(ticket, url, callback, zJsonRequest);
                Bu54Application.getInstance().sendGloalMessage(msg);
                HttpUtils_2.processResult(host,url, zJsonRequest, zJsonResponse, callback);
                // Returning here keeps processResult from running a second time at the end.
                return;
            }
        } catch (NetErrorException e) {
            HttpUtils_2.processException(ClientError.neterror.getCode(), e.getMessage(), context, callback);
            LogUtil.e("httpNetError", e.getMessage());
        } catch (SocketTimeoutException e) {
            // Socket and connect timeouts both map to nettimeout. They are caught ahead of
            // IOException, which both extend, since Java rejects a subclass catch placed after its
            // superclass.
            HttpUtils_2.processException(ClientError.nettimeout.getCode(), e.getMessage(), context, callback);
        } catch (ConnectTimeoutException e) {
            HttpUtils_2.processException(ClientError.nettimeout.getCode(), e.getMessage(), context, callback);
        } catch (IOException ioException) {
            HttpUtils_2.processException(ClientError.normal.getCode(), ClientError.normal.getMsg(),
                    context, callback);
            LogUtil.e("httpNetError", ioException.getMessage());
        } catch (Exception e) {
            HttpUtils_2.processException(ClientError.normal.getCode(), ClientError.normal.getMsg(),
                    context, callback);
        }
        // An exception thrown after the response arrives, such as a non-String ticket failing the
        // cast, leaves zJsonResponse set, so processResult runs after processException too. A null
        // response with no exception triggers neither call.
        if (zJsonResponse != null) {
            HttpUtils_2.processResult(host,url, zJsonRequest, zJsonResponse, callback);
        }
    }
}
