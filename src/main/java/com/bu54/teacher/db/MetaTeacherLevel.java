/*
 * Holds one teacher level record made of an int id, a level code, a level name and a remark. Each
 * is exposed through a plain getter and setter with no validation; unset fields stay 0 or null.
 */
package com.bu54.teacher.db;

public class MetaTeacherLevel {
    private int id;
    private String level_code;
    private String level_name;
    private String remark;

    public int getId() {
        return this.id;
    }

    public String getLevel_code() {
        return this.level_code;
    }

    public String getLevel_name() {
        return this.level_name;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLevel_code(String level_code) {
        this.level_code = level_code;
    }

    public void setLevel_name(String level_name) {
        this.level_name = level_name;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
