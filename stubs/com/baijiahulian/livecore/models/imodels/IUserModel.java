// Stand-in for the Baijiayun live SDK's IUserModel (a user in a live class; the live-class service can't be had here). Data type only.
package com.baijiahulian.livecore.models.imodels;

import com.baijiahulian.livecore.context.LPConstants;

public interface IUserModel {
    String getUserId();

    String getNumber();

    String getName();

    String getAvatar();

    LPConstants.LPUserType getType();
}
