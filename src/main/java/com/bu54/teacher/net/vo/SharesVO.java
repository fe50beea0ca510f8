/*
 * Serializable bean of four public string fields for share display: a mark flag, a title and two
 * image URLs. Each is also exposed through a getter and setter that store and return the value
 * unchanged.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape; adding or
 * renaming a field changes it, and forms serialized earlier stop loading.
 */
public class SharesVO implements Serializable{
    public String isshow_mark;//	是否显示购课标记：0：不显示，1：显示

    public String getIsshow_mark() {
        return isshow_mark;
    }

    public void setIsshow_mark(String isshow_mark) {
        this.isshow_mark = isshow_mark;
    }

    public String text_title;//	分享主标题
    public String show_shareurlone;//	第一张图的url
    public String show_shareurltwo;//第二张图的url

    public String getText_title() {
        return text_title;
    }

    public void setText_title(String text_title) {
        this.text_title = text_title;
    }

    public String getShow_shareurlone() {
        return show_shareurlone;
    }

    public void setShow_shareurlone(String show_shareurlone) {
        this.show_shareurlone = show_shareurlone;
    }

    public String getShow_shareurltwo() {
        return show_shareurltwo;
    }

    public void setShow_shareurltwo(String show_shareurltwo) {
        this.show_shareurltwo = show_shareurltwo;
    }


}
