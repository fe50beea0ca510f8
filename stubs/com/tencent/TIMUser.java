// Stand-in for the Tencent IM SDK's TIMUser (the account that logs in to the IM server, which can't be had here): keeps what is set.
package com.tencent;

public class TIMUser {
    private String accountType;
    private String appIdAt3rd;
    private String identifier;

    public TIMUser() {
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setAppIdAt3rd(String appIdAt3rd) {
        this.appIdAt3rd = appIdAt3rd;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    String getIdentifier() {
        return identifier;
    }
}
