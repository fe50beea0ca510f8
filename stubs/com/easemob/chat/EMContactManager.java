// Stand-in for the Easemob chat SDK's EMContactManager (contacts on the chat server): keeps each
// user's blacklist in memory.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps each logged-in user's blacklist only in this process's memory, so nothing survives a
 * restart; the SDK's contact manager stores blacklist changes on the chat server.
 */
public class EMContactManager {
    private static final EMContactManager instance = new EMContactManager();
    private final Map<String, Set<String>> blackLists = new HashMap<String, Set<String>>();

    private EMContactManager() {
    }

    public static EMContactManager getInstance() {
        return instance;
    }

    /** Like the real client, this needs a logged-in user. */
    public synchronized void addUserToBlackList(String username, boolean both) throws EaseMobException {
        Set<String> list = blackList();
        if (username != null) {
            list.add(username);
        }
    }

    public synchronized void deleteUserFromBlackList(String username) throws EaseMobException {
        blackList().remove(username);
    }

    public synchronized List<String> getBlackListUsernames() {
        Set<String> list = blackLists.get(EMChatManager.getInstance().getCurrentUser());
        return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
    }

    private Set<String> blackList() throws EaseMobException {
        String user = EMChatManager.getInstance().getCurrentUser();
        if (user == null) {
            throw new EaseMobException("not logged in");
        }
        Set<String> list = blackLists.get(user);
        if (list == null) {
            list = new LinkedHashSet<String>();
            blackLists.put(user, list);
        }
        return list;
    }
}
