// Stand-in for the Baijiayun live SDK's LPErrorPrintSubscriber (an RxJava subscriber helper of a live-class service that
// can't be had here): each item goes to call(T); an error is printed.
package com.baijiahulian.livecore.utils;

import rx.Subscriber;

public abstract class LPErrorPrintSubscriber<T> extends Subscriber<T> {

    public abstract void call(T t);

    @Override
    public void onNext(T t) {
        call(t);
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onCompleted() {
    }
}
