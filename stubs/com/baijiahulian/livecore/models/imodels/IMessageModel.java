// Stand-in for the Baijiayun live SDK's IMessageModel (a chat message of a live class; the live-class service can't be had here). Data type only.
package com.baijiahulian.livecore.models.imodels;

public interface IMessageModel {
    IUserModel getFrom();

    String getContent();

    String getChannel();
}
