/*
 * Callback that reports through one boolean whether initialisation succeeded.
 */
package com.sysalor.okcut.interfaces;

public interface InitListener {
    void inited(boolean success);
}
