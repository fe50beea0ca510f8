// Stand-in for the Tencent IM SDK's TIMUserProfile (a user's IM profile; the IM server can't be had here):
// the identifier, nickname and face URL it was made with.
package com.tencent;

public class TIMUserProfile {
    private final String identifier;
    private final String nickName;
    private final String faceUrl;

    TIMUserProfile(String identifier, String nickName, String faceUrl) {
        this.identifier = identifier;
        this.nickName = nickName;
        this.faceUrl = faceUrl;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }
}
