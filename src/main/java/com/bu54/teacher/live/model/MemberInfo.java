/*
 * Serializable record of one live-room member whose fields are filled in as they become known.
 * GetMemberListHelper sets only the user id, and LiveHelper's sender lookup adds a name and an
 * avatar. The manager and silence flags start as false. toString prints the id, the name and both
 * flags, but leaves out the avatar and bjid.
 */
package com.bu54.teacher.live.model;

import java.io.Serializable;

/**
 * 直播间成员信息
 */
public class MemberInfo implements Serializable {
    /**
     * Fixed serialization id; serialized forms are matched against this value rather than a
     * computed one, so incompatible field changes need it raised.
     */
    private static final long serialVersionUID = 1L;

    private String userId;
    private String userName;
    private String avatar;
    /**
     * 百家云直播间里的用户编号
     */
    private String bjid;
    private boolean isManager = false;
    private boolean isSilence = false;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBjid() {
        return bjid;
    }

    public void setBjid(String bjid) {
        this.bjid = bjid;
    }

    public boolean isManager() {
        return isManager;
    }

    public void setIsManager(boolean isManager) {
        this.isManager = isManager;
    }

    public boolean isSilence() {
        return isSilence;
    }

    public void setIsSilence(boolean isSilence) {
        this.isSilence = isSilence;
    }

    @Override
    public String toString() {
        return "MemberInfo{userId='" + userId + "', userName='" + userName + "', manager=" + isManager
                + ", silence=" + isSilence + "}";
    }
}
