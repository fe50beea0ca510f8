// Stand-in for the Tencent IM SDK's TIMTextElem (a text element of an IM message; the IM server can't be had here): keeps its text.
package com.tencent;

public class TIMTextElem extends TIMElem {
    private String text;

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
