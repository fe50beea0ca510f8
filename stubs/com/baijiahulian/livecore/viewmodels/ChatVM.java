// Stand-in for the Baijiayun live SDK's chat view-model (name not known; the project never names it) of a live-class
// service that can't be had here: with no server, no message arrives and a sent message goes nowhere.
package com.baijiahulian.livecore.viewmodels;

import com.baijiahulian.livecore.models.imodels.IMessageModel;

import rx.Observable;

public interface ChatVM {

    default Observable<IMessageModel> getObservableOfReceiveMessage() {
        return Observable.never();
    }

    default void sendMessage(String content) {
    }

    default void sendMessage(String content, String channel) {
    }
}
