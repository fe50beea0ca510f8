/*
 * Serializable pair of a definition level and its display text; the setter stores any int without
 * checking it against the levels the class comment lists.
 */
package com.bu54.teacher.bean;

import java.io.Serializable;

/**
 * 百家云回放的一种清晰度：definition 0 流畅、1 标清、2 高清，description 为显示的文字
 */
public class BjVideoInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int videoDefinition;
    private String description;

    public int getVideoDefinition() {
        return videoDefinition;
    }

    public void setVideoDefinition(int videoDefinition) {
        this.videoDefinition = videoDefinition;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
