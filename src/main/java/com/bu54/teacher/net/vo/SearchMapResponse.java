/*
 * Holds one search result for a map view, mostly as string fields that are read and written
 * unchanged. The teacher alias is the exception. setC_name also stores a derived alias, the first
 * character of c_name followed by 老师. getTeacher_alias recomputes that alias from c_name on every
 * call and falls back to the stored teacher_alias only when c_name is null or empty. So the alias
 * a caller sees depends on c_name first and on setTeacher_alias second.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class SearchMapResponse implements Serializable {

    private static final long serialVersionUID = 4222738492779523207L;
    /**
     * Source for the derived alias; when it is non-empty it overrides whatever teacher_alias holds
     * in getTeacher_alias.
     */
    private String c_name;
    private String teacher_alias;
    private String nickname;

    /**
     * 昵称颜色
     */
    private String tag;
    //收藏状态，“1”为已收藏，“0”未收藏
    private String status;
    //签到状态：“1”为已签到，“0”未签到
    private String is_sign;

    private String avatar;

    private String level;

    private String ad_weight;

    private String subject;

    /**
     * A String here, unlike the Integer of the same name in SearchResponse, so values need
     * conversion to move between the two types.
     */
    private String tech_range_id;

    private String lon;

    private String lat;

    private String gender;

    private String avg_score;

    private String service_score;

    private String exterior_score;

    private String lecture_score;

    private String institutionprice;

    private String city;

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    private String grade;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    private String user_id;

    public String getTeacher_alias() {
        // Example: with c_name "AB" this returns "A老师" even if setTeacher_alias stored something
        // else; with c_name null or "" it returns the stored field. substring(0, 1) takes the
        // first UTF-16 char, and the empty check keeps it from throwing on "".
        if (c_name != null && !"".equals(c_name)) {
            return c_name.substring(0, 1) + "老师";
        } else {
            return teacher_alias;
        }
    }

    /**
     * The value stored here is returned only while c_name is null or empty; otherwise
     * getTeacher_alias ignores it.
     */
    public void setTeacher_alias(String teacher_alias) {
        this.teacher_alias = teacher_alias;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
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

    public String getTech_range_id() {
        return tech_range_id;
    }

    public void setTech_range_id(String tech_range_id) {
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

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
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

    public String getC_name() {
        return c_name;
    }

    public void setC_name(String c_name) {
        // Writing teacher_alias here means a later setC_name(null) or setC_name("") leaves the
        // alias from the previous name in place, and getTeacher_alias then returns it. Order
        // matters: calling setTeacher_alias after this overwrites the field.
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
}
