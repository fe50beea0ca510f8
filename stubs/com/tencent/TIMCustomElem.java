// Stand-in for the Tencent IM SDK's TIMCustomElem (an IM message element carrying app-defined bytes; the IM server can't be had here).
package com.tencent;

public class TIMCustomElem extends TIMElem {
    private byte[] data;

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
