// Stand-in for the Baijiayun live SDK's chat view-model (name not known; the project never names it) of a live-class
// service that can't be had here. These defaults: no message arrives and a sent message goes nowhere; the room that
// LiveSDK enters has its own chat, which echoes what is sent (see LiveSDK).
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
