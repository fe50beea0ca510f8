/*
 * Bound Android service that keeps a WebSocket connection to a whiteboard endpoint for the current
 * live room and user, opened from the constructor. Incoming text, which may be split across
 * several frames or fragments, is joined until a piece ends with '}', staged as a Message and
 * passed through the handler to the listener's receiveData; every successful open also stages a
 * sessionReInit. Each open starts a heartbeat timer, and a close that onDestroy did not request
 * schedules a reconnect five seconds later. Bound clients send data and register their listener
 * through SosWebSocketClientBinder.
 */
package com.bu54.teacher.service;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.bu54.teacher.live.model.CurLiveInfo;
import com.bu54.teacher.live.model.MySelfInfo;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.WriteBroadUtil;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;

public class SosWebSocketClientService extends android.app.Service {
    private final String TAG = "SosWebSocketClientService";
    private WebSocketClient client;
    /**
     * Bound to the looper of the thread that constructs the service, so listener callbacks run
     * there rather than on the socket thread; what 1 carries a joined message in obj, what 2 marks
     * a fresh connection.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Log.e("wsdebug","receiveData == "+(String) msg.obj);
                    receiveData((String) msg.obj);// 回调
                    break;
                case 2:
                    sessionReInit();
                    break;
            }
        }
    };
    private SosWebSocketClientListener listener;
    /**
     * Holds the pieces received so far until one ending in '}' arrives; reset to empty after each
     * delivery.
     */
    private String msgTmp = "";
    private Timer timer = new Timer();
    /**
     * Set by onDestroy before closing so onClose skips the reconnect; cleared again on every
     * successful open.
     */
    private boolean isClose;
    /**
     * userId stays empty when no account is cached; the socket starts connecting here, before
     * onCreate or any bind.
     */
    public SosWebSocketClientService(){
        if (GlobalCache.getInstance().getAccount() != null) {
            userId = GlobalCache.getInstance().getAccount().getUserId() + "";
        }

        groupId = CurLiveInfo.getRoomNum() + "";
        initWebSocket();
    }

    /**
     * isClose must be set before close() so the resulting onClose does not reconnect; removing
     * handler callbacks also drops a pending delayed reconnect and undelivered messages.
     */
    public void onDestroy(){
        if(client != null){
            isClose = true;
            client.close();
            client = null;
        }
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
        if(heartBeatTask != null){
            heartBeatTask.cancel();
            heartBeatTask = null;
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * A cancelled Timer rejects new tasks, so each open builds a new one, leaving exactly one
     * heartbeat schedule per connection.
     */
    private void startTimerTask() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        // a TimerTask can only be scheduled once, so a reconnect needs a fresh one
        if (heartBeatTask != null) {
            heartBeatTask.cancel();
        }
        heartBeatTask = createHeartBeatTask();
        // 每隔十秒发一次心跳
        timer.schedule(heartBeatTask, 10000, 10000);
    }

    /**
     * Ticks that find the socket closed or missing send nothing.
     */
    private TimerTask createHeartBeatTask() {
        return new TimerTask() {
            @Override
            public void run() {
                if (client != null && client.isOpen()) {
                    sendData(WriteBroadUtil.createHeartJson(userId, groupId));
                }
            }
        };
    }

    /**
     * This first task is cancelled and replaced in startTimerTask before any scheduling.
     */
    TimerTask heartBeatTask = createHeartBeatTask();


    /**
     * Staging list that sendMsgs drains into the handler in arrival order.
     */
    private ArrayList<Message> msgs = new ArrayList<>();

    /**
     * With groupId 12, userId 34 and a non-creator, the suffix after the base is
     * //canvas//msg?groupId=12&userId=34&isCreator=false.
     */
    private void initWebSocket() {
        // the whiteboard host; the Java system property bu54.whiteboard points it elsewhere
        String wsUrl = System.getProperty("bu54.whiteboard", "ws://live.example");
        wsUrl += "//canvas//msg";
        wsUrl += "?groupId=" + groupId;
        wsUrl += "&userId=" + userId;
        // id status 1 marks the room creator
        if (MySelfInfo.getInstance().getIdStatus() == 1) {
            wsUrl += "&isCreator=true";
        } else {
            wsUrl += "&isCreator=false";
        }
        try {
            client = new WebSocketClient(new URI(wsUrl), new Draft_17()) {
                @Override
                public void onOpen(ServerHandshake arg0) {
                    isClose = false;
                    Log.e("wsdebug","onOpen");

                    // Staged rather than handled inline because this callback runs on the client's
                    // thread; the handler moves sessionReInit onto its looper.
                    Message m = new Message();
                    m.what = 2;
                    msgs.add(m);
                    sendMsgs();

                    startTimerTask();
                }

                @Override
                public void onMessage(String s) {
                    Log.e("wsdebug", s);

                    synchronized (this) {
                        if (!TextUtils.isEmpty(s)) {
                            // A piece not ending in '}' counts as partial: pieces {"a": and then
                            // 1} are joined into {"a":1} and delivered once.
                            if (s.endsWith("}")) {
                                Message m = new Message();
                                if (TextUtils.isEmpty(msgTmp)) {
                                    m.obj = s;
                                } else {
                                    m.obj = msgTmp + s;
                                }
                                msgTmp = "";
                                m.what = 1;
                                msgs.add(m);
                                sendMsgs();
                            } else {
                                msgTmp += s;
                            }
                        }
                    }
                }

                @Override
                public void onError(Exception arg0) {
                    Log.e("wsdebug", "onError+   " + arg0.getMessage());
                }

                @Override
                public void onFragment(Framedata fragment) {
                    synchronized (this) {
                        // Decodes the payload's whole backing array with the platform default
                        // charset, then joins pieces the same way as onMessage, sharing msgTmp.
                        String s = new String(fragment.getPayloadData().array());
                        Log.e("wsdebug", s);

                        if (!TextUtils.isEmpty(s)) {
                            if (s.endsWith("}")) {
                                Message m = new Message();
                                if (TextUtils.isEmpty(msgTmp)) {
                                    m.obj = s;
                                } else {
                                    m.obj = msgTmp + s;
                                }
                                msgTmp = "";
                                m.what = 1;
                                msgs.add(m);
                                sendMsgs();
                            } else {
                                msgTmp += s;
                            }
                        }
                    }
                }

                @Override
                public void onClose(int arg0, String arg1, boolean arg2) {
                    Log.e("wsdebug", "onClose");
                    // The timer stops on every close, and startTimerTask builds a new one on the
                    // next open.
                    if(!isClose)
                        reconnect();
                    if(timer != null){
                        timer.cancel();
                        timer = null;
                    }
                }
            };
            client.connect();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Drains from the head so the handler receives messages in order; locking msgs keeps two
     * drains from sending the same head twice.
     */
    private void sendMsgs() {
        synchronized (msgs) {
            while (msgs.size() > 0) {
                handler.sendMessage(msgs.get(0));
                msgs.remove(0);
            }
        }
    }

    /**
     * Runs initWebSocket on the handler's looper after five seconds, creating a new client; each
     * later unexpected close schedules another attempt.
     */
    private void reconnect() {
        Log.e("wsdebug", "重连");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e("wsdebug", "重连1");
                initWebSocket();
            }
        }, 5000);

    }

    /**
     * Field initializers run before the constructor body regardless of where they appear, so these
     * "" values do not overwrite the constructor's assignments.
     */
    private String userId = "";
    private String groupId = "";


    /**
     * Data is dropped while no connection is open; nothing is queued for later.
     */
    public void sendData(String data) {
        if (client != null && client.isOpen()) {
            client.send(data);

            Log.e("wsdebug", "data == " + data);
        }
    }


    /**
     * Runs on the handler's looper; messages that arrive before a listener is set are lost.
     */
    public void receiveData(String data) {
        if (listener != null) {
            listener.receiveData(data);
        }
    }

    public void sessionReInit() {
        if (listener != null) {
            listener.sessionReInit();
        }
    }

    /**
     * 收到socket广播后回调
     */
    public interface SosWebSocketClientListener {
        public void receiveData(String data);

        public void sessionReInit();
    }

    @Override
    public android.os.IBinder onBind(android.content.Intent intent) {
        // Each bind gets a new binder, and each binder delegates to this one service instance.
        return new SosWebSocketClientBinder();
    }

    /** 白板页面(LiveWebView)绑定服务后拿到的接口: 发送数据, 页面加载完后通告画布大小, 设置监听 */
    public class SosWebSocketClientBinder extends android.os.Binder {
        public void sendData(String data) {
            SosWebSocketClientService.this.sendData(data);
        }

        /**
         * Passes this room's ids to WriteBroadUtil.sendParamsJson, with this service as both
         * trailing arguments.
         */
        public void loadFinish() {
            WriteBroadUtil.sendParamsJson(userId, groupId, null, SosWebSocketClientService.this, SosWebSocketClientService.this);
        }

        public void setListener(SosWebSocketClientListener listener) {
            SosWebSocketClientService.this.setListener(listener);
        }
    }

    public SosWebSocketClientListener getListener() {
        return listener;
    }

    public void setListener(SosWebSocketClientListener listener) {
        this.listener = listener;
    }
}
