/*
 * Callback with no arguments, raised to report a data error.
 */
package com.sysalor.okcut.interfaces;

public interface DataErrorListener {
    void onDataError();
}
