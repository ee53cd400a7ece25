/*
 * Callback that reports whether content is modified and whether redo is possible.
 */
package com.sysalor.okcut.interfaces;

public interface ModifyListener {
    void onModify(boolean modified, boolean canRedo);
}
