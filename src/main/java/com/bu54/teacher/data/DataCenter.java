/*
 * Holds the fixed choice lists for a teacher search form and a lazily created shared instance that
 * carries a list of certification pictures between screens. The static maps turn a label shown to
 * the user into the value sent on, such as a year count, a sex code or day numbers. The reGender
 * map turns those codes back into labels. The instance methods build fresh lists on each call: age
 * ranges, teaching modes, and the class hours for each day group. getsdtTime then turns one chosen
 * hour range into a pair of compact time codes.
 */
package com.bu54.teacher.data;

import android.text.TextUtils;

import com.bu54.teacher.db.Age;
import com.bu54.teacher.db.MetaTeacherModel;
import com.bu54.teacher.net.vo.TeachCertificationVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DataCenter {

    /**
     * Created on the first call to getInstance and reused after that.
     */
    private static DataCenter dataCenter;

    /**
     * Set by one caller and read by another through the same instance; it stays null until
     * setPicList is called.
     */
    private List<TeachCertificationVO> picList;

    public static  DataCenter getInstance(){
        if(dataCenter == null){
            dataCenter = new DataCenter();
        }
        return dataCenter;
    }

    public List<TeachCertificationVO> getPicList() {
        return picList;
    }

    public void setPicList(List<TeachCertificationVO> picList) {
        this.picList = picList;
    }

    /**
     * Keys are the labels in the teachtime array. "不限" maps to an empty string so that no year
     * limit is sent.
     */
    public static final Map<String,String> teachtimes = new HashMap<String,String>(){
        private static final long serialVersionUID = 1L;

        {
            put("不限", "");
            put("3年", "3");
            put("6年", "6");
            put("10年", "10");
            put("15年", "15");
            put("20年", "20");
            put("25年", "25");
            put("30年", "30");
            put("35年", "35");
            put("40年", "40");
        }
    };

    /**
     * Turns a label from the sex array into a one-letter code. reGender holds the same pairs in
     * reverse, so a code read back (for example "M") shows as its label again.
     */
    public static final Map<String,String> reSex = new HashMap<String,String>(){
        private static final long serialVersionUID = 1L;

        {
            put("不限", "U");
            put("男", "M");
            put("女", "F");

        }
    };


    public static final Map<String,String> reGender = new HashMap<String,String>(){
        private static final long serialVersionUID = 1L;

        {
            put("U", "不限");
            put("M", "男");
            put("F", "女");


        }
    };

    /**
     * These arrays give the order in which options are shown. Their labels must match the keys of
     * the maps above, because a chosen label is looked up there.
     */
    public static String[] teachtype = {"不限", "老师上门", "教学点", "学生上门"};
    public static String[] teachtime = {"不限", "3年", "6年", "10年", "15年", "20年", "25年", "30年", "35年", "40年"};
    public static String[] time1 = {"不限", "周一到周五白天", "周一到周五晚上", "周六", "周天"};
    public static String[] sex = {"不限", "男", "女"};

    /**
     * Keys match time1. Both weekday groups map to the same day numbers "1,2,3,4,5" and differ
     * only in their hour slots from getSduTime.
     */
    public static final Map<String, String> sdtDate = new HashMap<String, String>() {

        private static final long serialVersionUID = 1L;

        {
            put("不限", "");
            put("周一到周五白天", "1,2,3,4,5");
            put("周一到周五晚上", "1,2,3,4,5");
            put("周六", "6");
            put("周天", "7");
        }
    };

    /**
     * Builds a new list on each call. Each entry holds a label and two bound strings, and an open
     * side is left empty: "30岁以下" has "" and "30", and "不限" has both empty.
     */
    public List<Age> getAgeValuePairList() {

        List<Age> lists = new ArrayList<Age>();
        lists.add(new Age("不限", "", ""));
        lists.add(new Age("30岁以下", "", "30"));
        lists.add(new Age("31-35岁", "31", "35"));
        lists.add(new Age("36-40岁", "36", "40"));
        lists.add(new Age("40-50岁", "40", "50"));
        lists.add(new Age("50-60岁", "50", "60"));
        lists.add(new Age("60岁以上", "60", ""));

        return lists;
    }

    /**
     * Builds a new list on each call, with entries in the display order of the teachtype array.
     * The ids set here are the values tied to each mode.
     */
    public List<MetaTeacherModel> getTeacherModel() {

        List<MetaTeacherModel> metaTeacherModels = new ArrayList<MetaTeacherModel>();

        MetaTeacherModel unLimit = new MetaTeacherModel();
        unLimit.setId(1);
        unLimit.setModel("不限");

        metaTeacherModels.add(unLimit);

        MetaTeacherModel mine = new MetaTeacherModel();
        mine.setId(3);
        mine.setModel("老师上门");

        metaTeacherModels.add(mine);

        MetaTeacherModel teaching = new MetaTeacherModel();
        teaching.setId(2);
        teaching.setModel("教学点");

        metaTeacherModels.add(teaching);

        MetaTeacherModel parent = new MetaTeacherModel();
        parent.setId(1);
        parent.setModel("学生上门");

        metaTeacherModels.add(parent);

        return metaTeacherModels;
    }
    
    
    /**
     * 上课时间
     */
    public Map<String, List<String>> getSduTime() {
        // Keys match the day labels in time1 and sdtDate except "不限", which has no entry, so a
        // lookup for it returns null.
        Map<String, List<String>> map = new HashMap<String, List<String>>();

        List<String> alterDates = new ArrayList<String>();
        alterDates.add("8:00-10:00");
        alterDates.add("10:00-12:00");
        alterDates.add("13:00-15:00");
        alterDates.add("15:00-17:00");
        // 周一到周五白天 AND 周一到周五晚上
        map.put("周一到周五白天", alterDates);

        List<String> alterDates4 = new ArrayList<String>();
        alterDates4.add("18:00-20:00");
        alterDates4.add("20:00-22:00");
        map.put("周一到周五晚上", alterDates4);

        List<String> alterDates5 = new ArrayList<String>();
        alterDates5.add("8:00-10:00");
        alterDates5.add("10:00-12:00");
        alterDates5.add("13:00-15:00");
        alterDates5.add("15:00-17:00");
        alterDates5.add("18:00-20:00");
        alterDates5.add("20:00-22:00");
        map.put("周六", alterDates5);

        List<String> alterDates6 = new ArrayList<String>();
        alterDates6.add("8:00-10:00");
        alterDates6.add("10:00-12:00");
        alterDates6.add("13:00-15:00");
        alterDates6.add("15:00-17:00");
        alterDates6.add("18:00-20:00");
        alterDates6.add("20:00-22:00");
        map.put("周天", alterDates6);


        return map;
    }

    /**
     * 单独的时间--根据大的时间段确定时间
     */
    public String[] getsdtTime(String alterTime) {

        // Any non-empty string that matches none of the six slots below returns this array with
        // both elements still null.
        String[] timeArray = new String[2];

        // An empty or null range gives null, not an array.
        if (TextUtils.isEmpty(alterTime)) {
            return null;
        }

        // Each time becomes its hour digits followed by "0". For example "13:00-15:00" gives "130"
        // and "150", and "8:00-10:00" gives "80" and "100".
        if (alterTime.equals("8:00-10:00")) {
            timeArray[0] = "80";
            timeArray[1] = "100";

        } else if (alterTime.equals("10:00-12:00")) {
            timeArray[0] = "100";
            timeArray[1] = "120";

        } else if (alterTime.equals("13:00-15:00")) {
            timeArray[0] = "130";
            timeArray[1] = "150";

        } else if (alterTime.equals("15:00-17:00")) {
            timeArray[0] = "150";
            timeArray[1] = "170";

        } else if (alterTime.equals("18:00-20:00")) {
            timeArray[0] = "180";
            timeArray[1] = "200";

        } else if (alterTime.equals("20:00-22:00")) {
            timeArray[0] = "200";
            timeArray[1] = "220";

        }

        return timeArray;

    }
    
    /**
     * 年级
     */
    public static final List<NameValuePair> studentGrade = new ArrayList<NameValuePair>() {

        private static final long serialVersionUID = 1L;

        {
            add(new BasicNameValuePair("1", "小学一年级"));
            add(new BasicNameValuePair("2", "小学二年级"));
            add(new BasicNameValuePair("3", "小学三年级"));
            add(new BasicNameValuePair("4", "小学四年级"));
            add(new BasicNameValuePair("5", "小学五年级"));
            add(new BasicNameValuePair("6", "小学六年级"));
            add(new BasicNameValuePair("7", "初中一年级"));
            add(new BasicNameValuePair("8", "初中二年级"));
            add(new BasicNameValuePair("9", "初中三年级"));
            add(new BasicNameValuePair("10", "高中一年级"));
            add(new BasicNameValuePair("11", "高中二年级"));
            add(new BasicNameValuePair("12", "高中三年级"));

        }
    };

}
