// Stand-in for the Baijiayun live SDK's ILoginConflictModel (a login-conflict event of a live class; the live-class service can't be had here). Data type only.
package com.baijiahulian.livecore.models.imodels;

public interface ILoginConflictModel {
}
