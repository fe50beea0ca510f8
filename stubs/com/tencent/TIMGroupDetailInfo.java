// Stand-in for the Tencent IM SDK's TIMGroupDetailInfo (details of an IM group; the IM server can't be had here): the creation time of a group this app created.
package com.tencent;

public class TIMGroupDetailInfo {
    private final long createTime;

    TIMGroupDetailInfo(long createTime) {
        this.createTime = createTime;
    }

    /** Seconds since 1970, as the IM server gives it. */
    public long getCreateTime() {
        return createTime;
    }
}
