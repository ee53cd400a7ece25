/*
 * Callback that receives the editor Step carrying an updated background.
 */
package com.sysalor.okcut.interfaces;

import com.sysalor.okcut.editor.Step;

public interface BackgroundListener {
    void onBackgroundUpdate(Step backgroundStep);
}
