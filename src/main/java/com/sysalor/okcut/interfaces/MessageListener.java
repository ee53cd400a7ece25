/*
 * Callback given a string resource id for a message to show.
 */
package com.sysalor.okcut.interfaces;

import android.support.annotation.StringRes;

public interface MessageListener {
    void showMessage(@StringRes int errorRecourse);
}
