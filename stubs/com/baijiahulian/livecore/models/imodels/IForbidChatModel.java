// Stand-in for the Baijiayun live SDK's IForbidChatModel (a chat-forbid event of a live class; the live-class service can't be had here). Data type only.
package com.baijiahulian.livecore.models.imodels;

public interface IForbidChatModel {
    IUserModel getForbidUser();

    int getDuration();
}
