// Stand-in for the Easemob chat SDK's EMChatManager (the chat client and its server can't be had
// here): everything stays in memory on this device. Login and logout succeed through their
// callbacks; a sent message lands in the conversation with its receiver, marked sent, and reaches
// no one. A message from another user that a run hands in (receiveMessage) arrives as the server
// delivers it: into the conversation with its sender, unread, with the new-message broadcast; a
// picture's or voice clip's attachment is then fetched from its remote address to its local path
// (given one in the app's chat folder when it came with its web address only).
package com.easemob.chat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.easemob.EMCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class EMChatManager {
    private static final EMChatManager instance = new EMChatManager();
    /** Conversations per logged-in user, keyed by the other user's name. */
    private final Map<String, Map<String, EMConversation>> store = new HashMap<String, Map<String, EMConversation>>();
    private String currentUser;
    private String currentNick;

    private EMChatManager() {
    }

    public static EMChatManager getInstance() {
        return instance;
    }

    synchronized String getCurrentUser() {
        return currentUser;
    }

    public synchronized boolean isConnected() {
        return currentUser != null;
    }

    /** Any non-empty user name and password log in. */
    public void login(String username, String password, EMCallBack callback) {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            if (callback != null) {
                callback.onError(-1, "invalid user name or password");
            }
            return;
        }
        synchronized (this) {
            currentUser = username;
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void logout(EMCallBack callback) {
        synchronized (this) {
            currentUser = null;
            currentNick = null;
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** The conversations are in memory already. */
    public void loadAllConversations() {
    }

    public synchronized boolean updateCurrentUserNick(String nick) {
        if (currentUser == null) {
            return false;
        }
        currentNick = nick;
        return true;
    }

    /** No notifications are shown, so there are none to clear. */
    public void activityResumed() {
    }

    /**
     * Puts the message into the conversation with its receiver and reports success; without a
     * logged-in user or a receiver it fails.
     */
    public void sendMessage(EMMessage message, EMCallBack callback) {
        String error = null;
        synchronized (this) {
            if (currentUser == null) {
                error = "not logged in";
            } else if (message == null || TextUtils.isEmpty(message.getTo())) {
                error = "no receiver";
            } else {
                if (message.getFrom() == null) {
                    message.setFrom(currentUser);
                }
                message.progress = 100;
                message.status = EMMessage.Status.SUCCESS;
                getConversation(message.getTo()).addMessage(message);
            }
        }
        if (error != null) {
            if (message != null) {
                message.status = EMMessage.Status.FAIL;
            }
            if (callback != null) {
                callback.onError(-1, error);
            }
        } else if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * How a run hands in a message that another user sent (from, body and attributes set; to the
     * receiver, else the logged-in user). It lands unread in the receiver's conversation with the
     * sender. For the logged-in user the ordered new-message broadcast goes out ("msgid", "from")
     * and a picture or voice clip is fetched (INPROGRESS until then), as the client does; another
     * user finds it in their conversations when they log in.
     */
    public void receiveMessage(Context context, EMMessage message) {
        boolean delivered;
        synchronized (this) {
            if (message.getTo() == null) {
                message.setTo(currentUser);
            }
            message.direct = EMMessage.Direct.RECEIVE;
            message.unread = true;
            message.status = EMMessage.Status.SUCCESS;
            conversation(message.getTo(), message.getFrom()).addMessage(message);
            delivered = message.getTo() != null && message.getTo().equals(currentUser);
        }
        if (!delivered) {
            return;
        }
        if (message.getType() == EMMessage.Type.IMAGE || message.getType() == EMMessage.Type.VOICE) {
            FileMessageBody body = (FileMessageBody) message.getBody();
            if (body.localUrl == null && body.remoteUrl != null) {
                // as the client does: the attachment goes to the app's chat image or voice folder
                String dir = message.getType() == EMMessage.Type.IMAGE ? "chat/image/" : "chat/audio/";
                String name = body.remoteUrl.substring(body.remoteUrl.lastIndexOf('/') + 1);
                body.localUrl = new File(context.getFilesDir(), dir + name).getPath();
            }
            asyncFetchMessage(message);
        }
        context.sendOrderedBroadcast(new Intent(getNewMessageBroadcastAction())
                .setPackage(context.getPackageName())
                .putExtra("msgid", message.getMsgId()).putExtra("from", message.getFrom()), null);
    }

    /**
     * On its own thread, downloads the attachment from its remote address to its local path, and
     * for a picture the server's thumbnail (here the picture itself) to "th" + its name beside it;
     * the message is then SUCCESS or FAIL and the body's download callback is told.
     */
    public void asyncFetchMessage(final EMMessage message) {
        if (!(message.getBody() instanceof FileMessageBody)) {
            return;
        }
        final FileMessageBody body = (FileMessageBody) message.getBody();
        message.status = EMMessage.Status.INPROGRESS;
        new Thread("EMChatManager-fetch") {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    File local = new File(body.getLocalUrl());
                    download(body.getRemoteUrl(), body.getSecret(), local);
                    if (message.getType() == EMMessage.Type.IMAGE) {
                        copy(new FileInputStream(local), new File(local.getParentFile(), "th" + local.getName()));
                    }
                    ok = true;
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                }
                message.progress = ok ? 100 : 0;
                message.status = ok ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL;
                EMCallBack callback = body.downloadCallback;
                if (callback == null) {
                    return;
                }
                if (ok) {
                    callback.onSuccess();
                } else {
                    callback.onError(-1, "download failed");
                }
            }
        }.start();
    }

    private static void download(String remoteUrl, String secret, File target) throws IOException {
        URLConnection connection = new URL(remoteUrl).openConnection();
        if (!TextUtils.isEmpty(secret)) {
            connection.setRequestProperty("share-secret", secret);
        }
        if (connection instanceof HttpURLConnection
                && ((HttpURLConnection) connection).getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + ((HttpURLConnection) connection).getResponseCode() + " for " + remoteUrl);
        }
        copy(connection.getInputStream(), target);
    }

    /** Writes all of in to the file (through a temporary one, so a broken copy leaves none). */
    private static void copy(InputStream in, File target) throws IOException {
        target.getParentFile().mkdirs();
        File tmp = new File(target.getPath() + ".tmp");
        try (InputStream from = in; OutputStream out = new FileOutputStream(tmp)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = from.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
        if (!tmp.renameTo(target)) {
            throw new IOException("cannot write " + target);
        }
    }

    public synchronized EMMessage getMessage(String msgId) {
        for (EMConversation conversation : conversations().values()) {
            EMMessage m = conversation.getMessage(msgId);
            if (m != null) {
                return m;
            }
        }
        return null;
    }

    public String getNewMessageBroadcastAction() {
        return "easemob.newmsg";
    }

    /** The conversation with that user, made empty if there was none. */
    public synchronized EMConversation getConversation(String username) {
        return conversation(currentUser, username);
    }

    /** The conversation of that logged-in user with the other one. */
    private EMConversation conversation(String user, String username) {
        if (username == null) {
            return new EMConversation(null);
        }
        Map<String, EMConversation> all = conversations(user);
        EMConversation conversation = all.get(username);
        if (conversation == null) {
            conversation = new EMConversation(username);
            all.put(username, conversation);
        }
        return conversation;
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new Hashtable<String, EMConversation>(conversations());
    }

    public synchronized void deleteConversation(String username) {
        conversations().remove(username);
    }

    /** Removes the messages but keeps the conversation. */
    public synchronized void clearConversation(String username) {
        EMConversation conversation = conversations().get(username);
        if (conversation != null) {
            conversation.clear();
        }
    }

    private Map<String, EMConversation> conversations() {
        return conversations(currentUser);
    }

    private Map<String, EMConversation> conversations(String user) {
        String key = user == null ? "" : user;
        Map<String, EMConversation> map = store.get(key);
        if (map == null) {
            map = new HashMap<String, EMConversation>();
            store.put(key, map);
        }
        return map;
    }
}
