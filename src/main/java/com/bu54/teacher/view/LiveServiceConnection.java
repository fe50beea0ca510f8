package com.bu54.teacher.view;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.bu54.teacher.service.SosWebSocketClientService.SosWebSocketClientBinder;

/**
 * Connection of a whiteboard LiveWebView to the whiteboard socket service: once bound, the view
 * keeps the binder (used by the page through JSContacts) and the view's socket listener is
 * registered on it, so the service's messages reach the page.
 */
public class LiveServiceConnection implements ServiceConnection {

    private final LiveWebView webView;

    public LiveServiceConnection(LiveWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        if (service instanceof SosWebSocketClientBinder) {
            webView.serviceBinder = (SosWebSocketClientBinder) service;
            webView.serviceBinder.setListener(webView.socketListener);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        webView.serviceBinder = null;
    }
}
