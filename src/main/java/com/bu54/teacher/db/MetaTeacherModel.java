package com.bu54.teacher.db;

/**
 * A row of the teach_model table: a way of teaching (e.g. 老师上门).
 */
public class MetaTeacherModel {
    private int id;
    private String model;

    public int getId() {
        return this.id;
    }

    public String getModel() {
        return this.model;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
