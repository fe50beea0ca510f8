package com.bu54.teacher.db;

/**
 * A row of the teacher_tag table: a tag a teacher can give himself.
 */
public class MetaTeacherTag {
    private int id;
    private String tag_name;

    public int getId() {
        return this.id;
    }

    public String getTag_name() {
        return this.tag_name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }
}
