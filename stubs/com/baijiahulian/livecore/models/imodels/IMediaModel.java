// Stand-in for the Baijiayun live SDK's IMediaModel (a user's audio/video state in a live class; the live-class service can't be had here). Data type only.
package com.baijiahulian.livecore.models.imodels;

public interface IMediaModel {
    IUserModel getUser();

    boolean isVideoOn();

    boolean isAudioOn();
}
