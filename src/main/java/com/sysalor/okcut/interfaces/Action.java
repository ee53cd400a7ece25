/*
 * Callback with no arguments and no result, invoked through run.
 */
package com.sysalor.okcut.interfaces;

public interface Action {
    void run();
}
