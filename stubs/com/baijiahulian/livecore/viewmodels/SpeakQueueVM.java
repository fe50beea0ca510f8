// Stand-in for the Baijiayun live SDK's speak-queue view-model (name not known; the project never names it) of a live-class
// service that can't be had here: with no server, no media or speak event arrives and requests go nowhere.
package com.baijiahulian.livecore.viewmodels;

import com.baijiahulian.livecore.models.imodels.IMediaControlModel;
import com.baijiahulian.livecore.models.imodels.IMediaModel;

import java.util.List;

import rx.Observable;
import rx.observables.ConnectableObservable;

public interface SpeakQueueVM {

    default ConnectableObservable<List<IMediaModel>> getObservableOfActiveUsers() {
        return Observable.<List<IMediaModel>>never().publish();
    }

    default void requestActiveUsers() {
    }

    default Observable<IMediaModel> getObservableOfMediaNew() {
        return Observable.never();
    }

    default Observable<IMediaModel> getObservableOfMediaChange() {
        return Observable.never();
    }

    default Observable<IMediaModel> getObservableOfMediaClose() {
        return Observable.never();
    }

    default Observable<IMediaControlModel> getObservableOfMediaControl() {
        return Observable.never();
    }

    default Observable<IMediaControlModel> getObservableOfSpeakResponse() {
        return Observable.never();
    }

    default void requestSpeakApply() {
    }

    default void cancelSpeakApply() {
    }
}
