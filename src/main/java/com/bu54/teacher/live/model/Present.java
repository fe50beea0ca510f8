/*
 * Describes one gift event for the gift animation: who sent it (id, name, avatar) and which gift
 * it was (id, name, image). Every field except number starts as null. number starts at 1, so a
 * Present built from a single gift message needs no explicit count.
 */
package com.bu54.teacher.live.model;

/**
 * 直播间里送出的一个礼物，用于礼物展示动画
 */
public class Present {
    private String userId;
    private String userName;
    private String avatar;
    private String presentId;
    private String presentName;
    private String presentImag;
    /**
     * 本次送出的数量，一条礼物消息是一个
     */
    private int number = 1;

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

    public String getPresentId() {
        return presentId;
    }

    public void setPresentId(String presentId) {
        this.presentId = presentId;
    }

    public String getPresentName() {
        return presentName;
    }

    public void setPresentName(String presentName) {
        this.presentName = presentName;
    }

    public String getPresentImag() {
        return presentImag;
    }

    public void setPresentImag(String presentImag) {
        this.presentImag = presentImag;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
