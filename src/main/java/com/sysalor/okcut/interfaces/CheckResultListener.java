/*
 * Callback that receives the boolean result of an existence check.
 */
package com.sysalor.okcut.interfaces;

public interface CheckResultListener {
    void onCheckResult(boolean isExist);
}
