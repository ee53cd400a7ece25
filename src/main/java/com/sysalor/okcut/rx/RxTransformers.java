/*
 * Two factories apply the same scheduler pair, one to an Observable and one to a Single; each call
 * returns a new transformer.
 */
package com.sysalor.okcut.rx;

import io.reactivex.ObservableTransformer;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Work runs on the io scheduler and results arrive on the main thread.
 */
public final class RxTransformers {

    private RxTransformers() {
    }

    public static <T> ObservableTransformer<T, T> ioMainObservable() {
        // subscribeOn moves the whole upstream's work wherever it sits; observeOn moves only what
        // follows it.
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> SingleTransformer<T, T> ioMainSingle() {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
