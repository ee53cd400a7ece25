/*
 * Callback that reports soft keyboard visibility together with an int height.
 */
package com.sysalor.okcut.interfaces;

public interface SoftKeyboardListener {
    void onSoftKeyBoardVisible(boolean visible, int height);
}
