// Stand-in for the Tencent IM SDK's TIMGroupMemberInfo (one member of an IM group; the IM server can't be had here): the member's identifier.
package com.tencent;

public class TIMGroupMemberInfo {
    private final String user;

    TIMGroupMemberInfo(String user) {
        this.user = user;
    }

    public String getUser() {
        return user;
    }
}
