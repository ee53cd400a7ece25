/*
 * Callback with no arguments, notified through onApply.
 */
package com.sysalor.okcut.interfaces;

public interface ApplyListener {
    void onApply();
}
