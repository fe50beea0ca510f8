// Stand-in for the Baijiayun live SDK's IMediaControlModel (a speak-request answer or media control of a live class; the live-class service can't be had here). Data type only.
package com.baijiahulian.livecore.models.imodels;

public interface IMediaControlModel {
    IUserModel getUser();

    boolean isApplyAgreed();
}
