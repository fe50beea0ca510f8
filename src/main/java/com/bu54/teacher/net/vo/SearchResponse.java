/*
 * Carries one teacher search result as a serializable bean whose fields are mostly read and
 * written unchanged. Two getters derive values. getTeacher_alias builds the alias from the first
 * character of c_name plus 老师 whenever c_name is non-empty. getTech_age turns tech_range_id into
 * text through TeachRange. setC_name also writes the derived alias into teacher_alias, so the
 * field and the getter agree while c_name is set.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class SearchResponse implements Serializable {

    private static final long serialVersionUID = 7516985856980450622L;
    /**
     * When non-empty, this value overrides teacher_alias in getTeacher_alias.
     */
    private String c_name;
    private String teacher_alias;
    private String nickname;

    private String newLevel;

    private String tag;
    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    private String grade;
    //收藏状态，“1”为已收藏，“0”未收藏
    private String status;
    //签到状态：“1”为已签到，“0”未签到
    private String is_sign;

    private String avatar;

    private String level;

    private String ad_weight;

    private String subject;

    /**
     * An Integer id that getTech_age maps through TeachRange; while it is null, getTech_age
     * returns null.
     */
    private Integer tech_range_id;

    private String lon;

    private String lat;

    private String gender;

    private String avg_score;

    /**
     * A primitive int, so it reads 0 when never set, unlike the String and Integer fields, which
     * read null.
     */
    private int comments;

    private String price;

    private String service_score;

    private String exterior_score;

    private String lecture_score;

    private String institutionprice;

    private String city;

    private String lecture_price;
    private String avatar_new;
    private String user_id;

    private String hot;
    private String famous_tag;

    public String getNewLevel() {
        return newLevel;
    }

    public void setNewLevel(String newLevel) {
        this.newLevel = newLevel;
    }

    public String getC_name() {
        return c_name;
    }

    public void setC_name(String c_name) {
        // The empty check keeps substring(0, 1) from throwing on "". Example: "AB" stores "A老师". A
        // null or empty name leaves the old alias untouched, so that alias still comes back from
        // getTeacher_alias.
        if (c_name != null && !"".equals(c_name)) {
            teacher_alias = c_name.substring(0, 1) + "老师";
        }
        this.c_name = c_name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getLecture_price() {
        return lecture_price;
    }

    public void setLecture_price(String lecture_price) {
        this.lecture_price = lecture_price;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getTeacher_alias() {
        // Recomputed on every call, so a value given to setTeacher_alias shows only while c_name
        // is null or empty.
        if (c_name != null && !"".equals(c_name)) {
            return c_name.substring(0, 1) + "老师";
        } else {
            return teacher_alias;
        }
    }

    public void setTeacher_alias(String teacher_alias) {
        this.teacher_alias = teacher_alias;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAd_weight() {
        return ad_weight;
    }

    public void setAd_weight(String ad_weight) {
        this.ad_weight = ad_weight;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public Integer getTech_range_id() {
        return tech_range_id;
    }

    public void setTech_range_id(Integer tech_range_id) {
        this.tech_range_id = tech_range_id;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public String getAvg_score() {
        return avg_score;
    }

    public void setAvg_score(String avg_score) {
        this.avg_score = avg_score;
    }

    public String getService_score() {
        return service_score;
    }

    public void setService_score(String service_score) {
        this.service_score = service_score;
    }

    public String getExterior_score() {
        return exterior_score;
    }

    public void setExterior_score(String exterior_score) {
        this.exterior_score = exterior_score;
    }

    public String getLecture_score() {
        return lecture_score;
    }

    public void setLecture_score(String lecture_score) {
        this.lecture_score = lecture_score;
    }

    public String getIs_sign() {
        return is_sign;
    }

    public void setIs_sign(String is_sign) {
        this.is_sign = is_sign;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTech_age() {
    }

    public String getInstitutionprice() {
        return institutionprice;
    }

    public void setInstitutionprice(String institutionprice) {
        this.institutionprice = institutionprice;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Returns null without touching TeachRange when tech_range_id is unset. Otherwise it returns
     * TeachRange.fromId(id).getValue() for the stored id. This read-only property is derived and
     * has no backing field of its own.
     */
    public String getTech_age() {
        if (tech_range_id == null) {
            return null;
        } else {
            return TeachRange.fromId(tech_range_id).getValue();
        }
    }

    public String getFamous_tag() {
        return famous_tag;
    }

    public void setFamous_tag(String famous_tag) {
        this.famous_tag = famous_tag;
    }

    public String getHot() {
        return hot;
    }

    public void setHot(String hot) {
        this.hot = hot;
    }

    public String getAvatar_new() {
        return avatar_new;
    }

    public void setAvatar_new(String avatar_new) {
        this.avatar_new = avatar_new;
    }

}
