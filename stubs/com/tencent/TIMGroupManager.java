// Stand-in for the Tencent IM SDK's TIMGroupManager (group service of the Tencent IM server, which can't be had here):
// groups live in memory. Creating and joining succeed; creating an ID already taken answers 10025 and joining a
// group the user is already in answers 10013, as the server does; details are given for the groups created here,
// members are the users that created or joined the group here, or sent to it (TIMManager.receiveGroupMessage).
// Callbacks are posted on the main looper like the real SDK.
package com.tencent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TIMGroupManager {
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();

    private static class Group {
        String type;
        String name;
        long createTime = -1; // seconds; -1: not created by this app, so not known here
        final Set<String> members = new LinkedHashSet<>();
    }

    private final Map<String, Group> groups = new HashMap<>();

    private TIMGroupManager() {
    }

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    public void createGroup(String type, List<String> members, String name, final String groupId,
                            final TIMValueCallBack<String> cb) {
        final boolean taken;
        synchronized (this) {
            Group old = groups.get(groupId);
            taken = old != null && old.createTime >= 0;
            if (!taken) {
                Group g = old != null ? old : new Group();
                g.type = type;
                g.name = name;
                g.createTime = System.currentTimeMillis() / 1000;
                g.members.add(TIMManager.getInstance().getLoginUser());
                if (members != null) {
                    g.members.addAll(members);
                }
                groups.put(groupId, g);
            }
        }
        if (!taken) {
            TIMManager.getInstance().addGroupConversation(groupId);
        }
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                if (cb == null) {
                    return;
                }
                if (taken) {
                    cb.onError(10025, "group id has been used");
                } else {
                    cb.onSuccess(groupId);
                }
            }
        });
    }

    public void applyJoinGroup(String groupId, String reason, final TIMCallBack cb) {
        String me = TIMManager.getInstance().getLoginUser();
        final boolean already;
        synchronized (this) {
            Group g = groups.get(groupId);
            if (g == null) {
                g = new Group();
                groups.put(groupId, g);
            }
            already = !g.members.add(me);
        }
        TIMManager.getInstance().addGroupConversation(groupId);
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                if (cb == null) {
                    return;
                }
                if (already) {
                    cb.onError(10013, "already group member");
                } else {
                    cb.onSuccess();
                }
            }
        });
    }

    public void quitGroup(String groupId, final TIMCallBack cb) {
        String me = TIMManager.getInstance().getLoginUser();
        final boolean wasMember;
        synchronized (this) {
            Group g = groups.get(groupId);
            wasMember = g != null && g.members.remove(me);
        }
        answer(cb, wasMember, 10007, "not a member of group " + groupId);
    }

    public void deleteGroup(String groupId, final TIMCallBack cb) {
        final boolean existed;
        synchronized (this) {
            existed = groups.remove(groupId) != null;
        }
        answer(cb, existed, 10010, "group " + groupId + " does not exist");
    }

    /** Details of the listed groups that were created here, in the order asked. */
    public void getGroupDetailInfo(List<String> groupIds, final TIMValueCallBack<List<TIMGroupDetailInfo>> cb) {
        final List<TIMGroupDetailInfo> result = new ArrayList<>();
        synchronized (this) {
            if (groupIds != null) {
                for (String id : groupIds) {
                    Group g = groups.get(id);
                    if (g != null && g.createTime >= 0) {
                        result.add(new TIMGroupDetailInfo(g.createTime));
                    }
                }
            }
        }
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                if (cb != null) {
                    cb.onSuccess(result);
                }
            }
        });
    }

    /** The members of a group known here; a group unknown here answers 10010. */
    public void getGroupMembers(String groupId, final TIMValueCallBack<List<TIMGroupMemberInfo>> cb) {
        final List<TIMGroupMemberInfo> result = new ArrayList<>();
        final boolean known;
        synchronized (this) {
            Group g = groups.get(groupId);
            known = g != null;
            if (known) {
                for (String user : g.members) {
                    result.add(new TIMGroupMemberInfo(user));
                }
            }
        }
        final String desc = "group " + groupId + " does not exist";
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                if (cb == null) {
                    return;
                }
                if (known) {
                    cb.onSuccess(result);
                } else {
                    cb.onError(10010, desc);
                }
            }
        });
    }

    /** Adds the user to the group's members (a group unknown here becomes known); whether the logged-in user is one. */
    synchronized boolean addMember(String groupId, String user) {
        Group g = groups.get(groupId);
        if (g == null) {
            g = new Group();
            groups.put(groupId, g);
        }
        g.members.add(user);
        return g.members.contains(TIMManager.getInstance().getLoginUser());
    }

    private static void answer(final TIMCallBack cb, final boolean ok, final int code, final String desc) {
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                if (cb == null) {
                    return;
                }
                if (ok) {
                    cb.onSuccess();
                } else {
                    cb.onError(code, desc);
                }
            }
        });
    }
}
