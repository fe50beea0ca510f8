/*
 * Holds one protection record: an int id, a protection string and a remark, each read and written
 * through plain accessors with no checks.
 */
package com.bu54.teacher.db;

public class MetaProtection {
    private int id;
    private String protection;
    private String remark;

    public int getId() {
        return this.id;
    }

    public String getProtection() {
        return this.protection;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setProtection(String protection) {
        this.protection = protection;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
