// Stand-in for the live whiteboard's websocket server (service/SosWebSocketClientService connects to
// <url>//canvas//msg?groupId=..&userId=..&isCreator=..): a plain Java-WebSocket server on the loopback
// address that keeps every text it gets and passes it on to the other clients of the same group, as
// the room's server does. Point the app here with the Java system property bu54.whiteboard = getUrl().
package com.bu54.stub;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class WhiteboardServer extends WebSocketServer {

    private final List<String> messages = new ArrayList<>();
    private final Map<WebSocket, String> groups = new ConcurrentHashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);

    /** Takes a free port on the loopback address. */
    public WhiteboardServer() {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
    }

    /** Starts and waits until the server listens. */
    public WhiteboardServer begin() throws InterruptedException {
        start();
        started.await(10, TimeUnit.SECONDS);
        return this;
    }

    /** For example ws://127.0.0.1:41234 */
    public String getUrl() {
        return "ws://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + getPort();
    }

    /** The texts got so far, oldest first. */
    public List<String> getMessages() {
        synchronized (messages) {
            return new ArrayList<>(messages);
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String desc = handshake.getResourceDescriptor();
        int i = desc.indexOf("groupId=");
        String group = "";
        if (i >= 0) {
            group = desc.substring(i + 8);
            int end = group.indexOf('&');
            if (end >= 0) {
                group = group.substring(0, end);
            }
        }
        groups.put(conn, group);
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        synchronized (messages) {
            messages.add(message);
        }
        String group = groups.get(conn);
        for (Map.Entry<WebSocket, String> e : groups.entrySet()) {
            if (e.getKey() != conn && e.getValue().equals(group) && e.getKey().isOpen()) {
                e.getKey().send(message);
            }
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        groups.remove(conn);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }
}
