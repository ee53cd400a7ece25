/*
 * An empty ViewModel that can also be registered as a lifecycle observer.
 */
package com.sysalor.okcut.viewmodel;

import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.ViewModel;

public class LifecycleViewModel extends ViewModel implements LifecycleObserver {

}
