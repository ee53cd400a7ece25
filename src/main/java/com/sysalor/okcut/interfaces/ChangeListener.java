/*
 * Callback told through one boolean flag whether something changed.
 */
package com.sysalor.okcut.interfaces;

public interface ChangeListener {
    void onChanged(boolean changed);
}
