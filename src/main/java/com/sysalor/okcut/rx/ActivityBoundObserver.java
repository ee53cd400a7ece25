package com.sysalor.okcut.rx;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;

import com.sysalor.okcut.activity.BaseActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * An Observer whose callbacks are all empty, so callers override only the ones they need. Built
 * with a BaseActivity, the subscription is disposed once that activity is finishing or destroyed,
 * so no later callback reaches a closed screen; built without one it behaves as a plain Observer.
 * Subclasses that override onSubscribe must call super.onSubscribe for the binding to hold.
 */
public class ActivityBoundObserver<T> implements Observer<T> {

    // Private and oddly named on purpose: the anonymous subclasses of the callers use their own
    // fields and methods (disposable, isActivityAlive, ...), which must not resolve to this class.
    private final BaseActivity boundActivity;
    private Disposable boundDisposable;
    private final GenericLifecycleObserver boundLifecycleObserver = (source, event) -> onBoundActivityEvent(event);

    public ActivityBoundObserver() {
        this(null);
    }

    public ActivityBoundObserver(BaseActivity activity) {
        this.boundActivity = activity;
    }

    @Override
    public void onSubscribe(Disposable d) {
        boundDisposable = d;
        if (boundActivity == null) {
            return;
        }
        // A screen that is already closing gets nothing at all.
        if (boundActivity.isFinishing()
                || boundActivity.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            d.dispose();
            return;
        }
        boundActivity.getLifecycle().addObserver(boundLifecycleObserver);
    }

    /**
     * Each lifecycle step of the activity checks whether it is on its way out: finishing shows at
     * the pause that follows finish(), destruction at ON_DESTROY.
     */
    private void onBoundActivityEvent(Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY || boundActivity.isFinishing()) {
            boundActivity.getLifecycle().removeObserver(boundLifecycleObserver);
            if (boundDisposable != null && !boundDisposable.isDisposed()) {
                boundDisposable.dispose();
            }
        }
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        if (boundActivity != null) {
            boundActivity.getLifecycle().removeObserver(boundLifecycleObserver);
        }
    }

    @Override
    public void onComplete() {
        if (boundActivity != null) {
            boundActivity.getLifecycle().removeObserver(boundLifecycleObserver);
        }
    }
}
