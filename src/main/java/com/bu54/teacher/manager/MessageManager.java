package com.bu54.teacher.manager;

import android.app.Activity;

import com.bu54.teacher.chat.model.Bu54Conversation;
import com.bu54.teacher.db.MetaDbManager;
import com.bu54.teacher.net.vo.OnlineRecord;
import com.bu54.teacher.util.Utils;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sorts the chat conversations for the screens: online-consulting ones (their messages carry an
 * "askId") apart from normal ones, normal ones into followed users and others, and the
 * consulting records into running and ended ones.
 */
public class MessageManager {

    private static MessageManager instance;

    private final List<EMConversation> eMConversationOnline = new ArrayList<EMConversation>();
    private final List<EMConversation> eMConversationNormal = new ArrayList<EMConversation>();
    private ArrayList<Bu54Conversation> eMConversationNormalFollow = new ArrayList<Bu54Conversation>();
    private ArrayList<Bu54Conversation> eMConversationNormalOther = new ArrayList<Bu54Conversation>();
    private ArrayList<OnlineRecord> onlineRecordIngs = new ArrayList<OnlineRecord>();
    private ArrayList<OnlineRecord> onlineRecordEnds = new ArrayList<OnlineRecord>();
    /** One wrapper per conversation, so screens showing the same chat share it. */
    private final Map<String, Bu54Conversation> conversations = new HashMap<String, Bu54Conversation>();

    private MessageManager() {
    }

    public static synchronized MessageManager getInstance() {
        if (instance == null) {
            instance = new MessageManager();
        }
        return instance;
    }

    /** The consulting conversations; callers may add to it. */
    public List<EMConversation> geteMConversationOnline() {
        return eMConversationOnline;
    }

    public List<EMConversation> geteMConversationNormal() {
        return eMConversationNormal;
    }

    public ArrayList<Bu54Conversation> geteMConversationNormalFollow() {
        return eMConversationNormalFollow;
    }

    public ArrayList<Bu54Conversation> geteMConversationNormalOther() {
        return eMConversationNormalOther;
    }

    public ArrayList<OnlineRecord> getOnlineRecordIngs() {
        return onlineRecordIngs;
    }

    public ArrayList<OnlineRecord> getOnlineRecordEnds() {
        return onlineRecordEnds;
    }

    /** Splits the non-empty conversations, newest first, into consulting and normal ones. */
    public synchronized void init() {
        eMConversationOnline.clear();
        eMConversationNormal.clear();
        for (EMConversation conversation : sortedConversations()) {
            if (isOnline(conversation)) {
                eMConversationOnline.add(conversation);
            } else {
                eMConversationNormal.add(conversation);
            }
        }
    }

    /**
     * Takes the consulting records (as stored) and splits them into ended ones and the rest; the
     * conversations are sorted again so new ones show.
     */
    public synchronized void refresh(ArrayList<OnlineRecord> asks) {
        ArrayList<OnlineRecord> ings = new ArrayList<OnlineRecord>();
        ArrayList<OnlineRecord> ends = new ArrayList<OnlineRecord>();
        if (asks != null) {
            for (OnlineRecord record : asks) {
                Integer status = record.getRecordStatus();
                if (status != null && status == OnlineRecord.TYPE_END) {
                    ends.add(record);
                } else {
                    ings.add(record);
                }
            }
        }
        onlineRecordIngs = ings;
        onlineRecordEnds = ends;
        init();
    }

    /** Forgets everything loaded (on logout). */
    public synchronized void clear() {
        eMConversationOnline.clear();
        eMConversationNormal.clear();
        eMConversationNormalFollow = new ArrayList<Bu54Conversation>();
        eMConversationNormalOther = new ArrayList<Bu54Conversation>();
        onlineRecordIngs = new ArrayList<OnlineRecord>();
        onlineRecordEnds = new ArrayList<OnlineRecord>();
        conversations.clear();
    }

    /** Marks the newest received message unread again, so the conversation counts as unread. */
    public void flagMsgUnRead(Bu54Conversation conversation) {
        if (conversation == null) {
            return;
        }
        EMConversation em = conversation.getEMConversation();
        synchronized (em) {
            List<EMMessage> messages = em.getAllMessages();
            for (int i = messages.size() - 1; i >= 0; i--) {
                if (messages.get(i).direct == EMMessage.Direct.RECEIVE) {
                    messages.get(i).setUnread(true);
                    return;
                }
            }
        }
    }

    public int getUnreadCount(EMConversation conversation) {
        return conversation == null ? 0 : conversation.getUnreadMsgCount();
    }

    /** The conversation with that chat user (made empty if there was none). */
    public synchronized Bu54Conversation getConversation(String userName) {
        EMConversation em = EMChatManager.getInstance().getConversation(userName);
        Bu54Conversation conversation = conversations.get(userName);
        if (conversation == null || conversation.getEMConversation() != em) {
            conversation = new Bu54Conversation(em);
            if (userName != null) {
                conversations.put(userName, conversation);
            }
        }
        return conversation;
    }

    /** Every conversation that has messages, newest first. */
    public static ArrayList<Bu54Conversation> loadConversationsWithRecentChat() {
        ArrayList<Bu54Conversation> list = new ArrayList<Bu54Conversation>();
        MessageManager manager = getInstance();
        for (EMConversation conversation : sortedConversations()) {
            list.add(manager.getConversation(conversation.getUserName()));
        }
        return list;
    }

    /**
     * Sorts the normal conversations again and splits them into those with users the teacher
     * follows and the others.
     */
    public synchronized void handNormalMessage2Category(Activity activity) {
        init();
        ArrayList<Bu54Conversation> follow = new ArrayList<Bu54Conversation>();
        ArrayList<Bu54Conversation> other = new ArrayList<Bu54Conversation>();
        for (EMConversation em : eMConversationNormal) {
            Bu54Conversation conversation = getConversation(em.getUserName());
            if (isFollowed(activity, conversation)) {
                follow.add(conversation);
            } else {
                other.add(conversation);
            }
        }
        eMConversationNormalFollow = follow;
        eMConversationNormalOther = other;
    }

    /** Whether the other party (their user id, else chat name) is in the teacher's local follows. */
    private boolean isFollowed(Activity activity, Bu54Conversation conversation) {
        return MetaDbManager.getInstance(activity).isFollow(conversation.getName());
    }

    private static boolean isOnline(EMConversation conversation) {
        List<EMMessage> messages;
        synchronized (conversation) {
            messages = new ArrayList<EMMessage>(conversation.getAllMessages());
        }
        for (EMMessage message : messages) {
            if (Utils.getAskId(message) != null) {
                return true;
            }
        }
        return false;
    }

    private static List<EMConversation> sortedConversations() {
        List<EMConversation> list = new ArrayList<EMConversation>();
        for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
            if (conversation.getMsgCount() > 0) {
                list.add(conversation);
            }
        }
        Collections.sort(list, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation c1, EMConversation c2) {
                long t1 = c1.getLastMessage() == null ? 0 : c1.getLastMessage().getMsgTime();
                long t2 = c2.getLastMessage() == null ? 0 : c2.getLastMessage().getMsgTime();
                return t1 == t2 ? 0 : (t2 > t1 ? 1 : -1);
            }
        });
        return list;
    }
}
