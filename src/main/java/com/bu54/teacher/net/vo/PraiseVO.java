/*
 * Holds one praise record as a plain bean. Each private field is read and written only through its
 * matching getter and setter, with no checks, so any field may be null until it is set. Text
 * values such as score, gender and hasPraised are kept as strings exactly as given. page, pageSize
 * and praiseId are boxed Integers, so an unset one reads back as null rather than 0.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class PraiseVO implements Serializable {
    /**
     * Fixed at 1L so serialized instances keep matching this class while its fields stay
     * compatible; changing the number makes data serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    private String score;

    public String getPraise_from() {
        return praise_from;
    }

    public void setPraise_from(String praise_from) {
        this.praise_from = praise_from;
    }

    private String praise_from;

    public String getPraiseLabels() {
        return praiseLabels;
    }

    public void setPraiseLabels(String praiseLabels) {
        this.praiseLabels = praiseLabels;
    }

    private String praiseLabels;

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    private String serviceType;

    public String getAvatar_new() {
        return avatar_new;
    }

    public void setAvatar_new(String avatar_new) {
        this.avatar_new = avatar_new;
    }

    private String avatar_new;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    private String nickName;

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    private String gender;

    public String getHasPraised() {
        return hasPraised;
    }

    public void setHasPraised(String hasPraised) {
        this.hasPraised = hasPraised;
    }

    /**
     * Kept as a String, so callers compare text values rather than test a boolean; no conversion
     * happens in the getter or setter.
     */
    private String hasPraised;

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Boxed Integers, so a caller can leave page and pageSize null instead of sending 0.
     */
    private Integer page;
    private Integer pageSize;

    public Integer getPraiseId() {
        return praiseId;
    }

    public void setPraiseId(Integer praiseId) {
        this.praiseId = praiseId;
    }

    /**
     * An Integer here while praiserId below is a String, so the two ids cannot be swapped without
     * conversion.
     */
    private Integer praiseId;

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    private String levelName;

    public String getPraiseContent() {
        return praiseContent;
    }

    public void setPraiseContent(String praiseContent) {
        this.praiseContent = praiseContent;
    }

    private String praiseContent;

    public String getPraiseTime() {
        return praiseTime;
    }

    public void setPraiseTime(String praiseTime) {
        this.praiseTime = praiseTime;
    }

    private String praiseTime;

    public String getPraiserId() {
        return praiserId;
    }

    public void setPraiserId(String praiserId) {
        this.praiserId = praiserId;
    }

    private String praiserId;

    public String getPraiserName() {
        return praiserName;
    }

    public void setPraiserName(String praiserName) {
        this.praiserName = praiserName;
    }

    private String praiserName;

}
