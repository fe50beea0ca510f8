package com.bu54.teacher.view;

import com.bu54.teacher.service.SosWebSocketClientService.SosWebSocketClientListener;

/**
 * Hands what the whiteboard socket receives to the page shown in a LiveWebView.
 */
public class LiveSocketListener implements SosWebSocketClientListener {

    private final LiveWebView webView;

    public LiveSocketListener(LiveWebView webView) {
        this.webView = webView;
    }

    @Override
    public void receiveData(String data) {
        webView.receivedData(data);
    }

    /**
     * The socket session was set up again: the page's state is announced again, as after the page
     * first finished loading.
     */
    @Override
    public void sessionReInit() {
        if (webView.serviceBinder != null) {
            webView.serviceBinder.loadFinish();
        }
    }
}
