/*
 * Callback with no arguments, signalled for a mirror event.
 */
package com.sysalor.okcut.interfaces;

public interface MirrorListener {
    void onMirror();
}
