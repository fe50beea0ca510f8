// Stand-in for the Easemob chat SDK's EMGroupManager: the in-memory stand-in has one-to-one chats
// only, so there are no groups to load.
package com.easemob.chat;

public class EMGroupManager {
    private static final EMGroupManager instance = new EMGroupManager();

    private EMGroupManager() {
    }

    public static EMGroupManager getInstance() {
        return instance;
    }

    public void loadAllGroups() {
        // No groups exist in the stand-in.
    }
}
