/*
 * Callback with no arguments, signalled when a reset happens.
 */
package com.sysalor.okcut.interfaces;

public interface ResetListener {
    void onReset();
}
