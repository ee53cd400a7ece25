/*
 * Two-way callback, with one method for confirm and one for cancel.
 */
package com.sysalor.okcut.interfaces;

public interface ConfirmListener {
    void onConfirm();
    void onCancel();
}
