package com.sysalor.okcut.rx;

import io.reactivex.Observable;
import io.reactivex.Observer;

public final class RxUtils {

    private RxUtils() {
    }

    /**
     * Subscribes observer to observable, with the work on the io scheduler and the callbacks on
     * the main thread.
     */
    public static <T> void subscribeIoMain(Observable<T> observable, Observer<? super T> observer) {
        observable.compose(RxTransformers.<T>ioMainObservable())
                .subscribe(observer);
    }
}
