// Stand-in for the Baijiayun live SDK's online-user view-model (name not known; the project never names it) of a live-class
// service that can't be had here: with no server, no user list arrives.
package com.baijiahulian.livecore.viewmodels;

import com.baijiahulian.livecore.models.imodels.IUserModel;

import java.util.List;

import rx.Observable;

public interface OnlineUserVM {

    default Observable<List<IUserModel>> getObservableOfOnlineUser() {
        return Observable.never();
    }
}
