/*
 * Carries one price range keyed by area, subject, level and grade ids held as strings, with
 * min_value and max_value as boxed Integers that stay null until set.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * retyping a field changes it and breaks loading of earlier serialized data.
 */
public class PriceSpaceVO implements Serializable {
    /**
     * The fields are public as well as exposed through getters and setters, so code can bypass the
     * accessors; none of the setters checks its input.
     */
    public String area_id;
    public String subject_code;
    public String level_id;
    public String grade_id;
    public Integer min_value;
    public Integer max_value;

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public String getSubject_code() {
        return subject_code;
    }

    public void setSubject_code(String subject_code) {
        this.subject_code = subject_code;
    }

    public String getLevel_id() {
        return level_id;
    }

    public void setLevel_id(String level_id) {
        this.level_id = level_id;
    }

    public String getGrade_id() {
        return grade_id;
    }

    public void setGrade_id(String grade_id) {
        this.grade_id = grade_id;
    }

    public Integer getMin_value() {
        return min_value;
    }

    public void setMin_value(Integer min_value) {
        this.min_value = min_value;
    }

    public Integer getMax_value() {
        return max_value;
    }

    public void setMax_value(Integer max_value) {
        this.max_value = max_value;
    }
}
