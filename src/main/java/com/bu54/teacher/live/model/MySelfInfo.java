/*
 * Holds the signed-in user in one eagerly created instance: identity and signature, plus room
 * number and role flags for the current session. The two reset methods differ in scope. clearCache
 * wipes identity and session fields together, while resetData keeps id, userSig, nickname and
 * avatar and resets only room number, status and the manager and silence flags. bLiveAnimator is
 * not touched by either method.
 */
package com.bu54.teacher.live.model;

import java.io.Serializable;

/**
 * 本人信息
 */
public class MySelfInfo implements Serializable {
    private static final String TAG = MySelfInfo.class.getSimpleName();
    private static MySelfInfo ourInstance = new MySelfInfo();

    public static MySelfInfo getInstance() {
        return ourInstance;
    }

    private boolean bLiveAnimator;
    /**
     * Set back to 0 by both reset methods.
     */
    private int id_status;

    private String id;
    private String userSig;
    private String nickName;
    private String avatar;
    /**
     * -1 marks no room; both reset methods restore it.
     */
    private long myRoomNum = -1;
    private boolean isManager = false;
    private boolean isSilence = false;

    public void clearCache() {
        this.id = null;
        this.userSig = null;
        this.nickName = null;
        this.avatar = null;
        this.myRoomNum = -1;
        this.id_status = 0;
        this.isManager = false;
        this.isSilence = false;
    }

    /**
     * Keeps the login identity, so a user can leave a room and join another without signing in
     * again.
     */
    public void resetData() {
        this.myRoomNum = -1;
        this.id_status = 0;
        this.isManager = false;
        this.isSilence = false;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserSig() {
        return userSig;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getMyRoomNum() {
        return myRoomNum;
    }

    public void setMyRoomNum(long myRoomNum) {
        this.myRoomNum = myRoomNum;
    }

    public boolean isbLiveAnimator() {
        return bLiveAnimator;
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

    public int getIdStatus() {
        return id_status;
    }

    public void setIdStatus(int id_status) {
        this.id_status = id_status;
    }

    @Override
    public String toString() {
        // Example output: "id:u1|userSig:s1|nickName:n|avatar:a". Null fields print as "null", and
        // the other fields are left out.
        return "id:" + id + "|userSig:" + userSig + "|nickName:" + nickName + "|avatar:" + avatar;
    }
}
