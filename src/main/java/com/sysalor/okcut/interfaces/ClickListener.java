/*
 * Click callback with no arguments, so it needs no View reference.
 */
package com.sysalor.okcut.interfaces;

public interface ClickListener {
    void onClick();
}
