/*
 * Pairs a selected_value string with a list of LiveQuestionUserVo entries, both plain stored
 * values. No serialVersionUID is declared, so Java derives one from the class shape.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;
import java.util.List;

public class LiveQuestionResponseVo implements Serializable {
    private String selected_value;
    
    public String getSelected_value() {
        return selected_value;
    }

    public void setSelected_value(String selected_value) {
        this.selected_value = selected_value;
    }

    public List<LiveQuestionUserVo> getList() {
        return list;
    }

    public void setList(List<LiveQuestionUserVo> list) {
        this.list = list;
    }

    private List<LiveQuestionUserVo> list;
}
