/*
 * Shows toasts centered on screen, reusing one static Toast so a new message replaces the current
 * text instead of stacking another toast. On API levels 24 and 25, reflection swaps the Toast's
 * internal mTN.mHandler for a SafeToastHandler. That handler passes messages to the original but
 * drops exceptions thrown while dispatching them. The reflected fields are resolved once in the
 * static initializer. If that fails they stay null, hookToast's errors are swallowed, and toasts
 * still show unwrapped. The shared toast is not synchronized, and Toast.makeText needs a thread
 * with a Looper.
 */
package com.sysalor.okcut.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.widget.Toast;

import com.sysalor.okcut.application.App;

import java.lang.reflect.Field;

public class ToastUtils {

    /**
     * Holds the shared toast that every show method creates once and then updates in place.
     */
    private static Toast currentToast = null;
    private static Field toastTnField;
    private static Field toastHandlerField;

    static {
        // Reflection is attempted only on API 24 and 25, and any failure leaves both fields null.
        if (Build.VERSION.SDK_INT == 24 || Build.VERSION.SDK_INT == 25) {
            try {
                // Toast.mTN.mHandler
                toastTnField = Toast.class.getDeclaredField("mTN");
                toastTnField.setAccessible(true);
                toastHandlerField = toastTnField.getType().getDeclaredField("mHandler");
                toastHandlerField.setAccessible(true);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 包装Toast原有的Handler，忽略分发消息时抛出的异常
     */
    private static class SafeToastHandler extends Handler {
        /**
         * Holds the handler that already existed, so message handling keeps its original
         * behaviour.
         */
        private Handler wrappedHandler;

        SafeToastHandler(Handler handler) {
            wrappedHandler = handler;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                // super.dispatchMessage calls handleMessage, which delegates to the wrapped
                // handler. Any exception it raises is dropped.
                super.dispatchMessage(msg);
            } catch (Exception e) {
            }
        }

        @Override
        public void handleMessage(Message msg) {
            wrappedHandler.handleMessage(msg);
        }

    }

    private static void hookToast(Toast toast) {
        if (Build.VERSION.SDK_INT == 24 || Build.VERSION.SDK_INT == 25) {
            try {
                Object obj = toastTnField.get(toast);
                Handler preHandler = (Handler) toastHandlerField.get(obj);
                // This runs on every show, but the shared toast's handler is wrapped only once.
                if (!(preHandler instanceof SafeToastHandler)) {
                    // The new handler uses the no-argument Handler constructor, which binds to the
                    // calling thread's Looper, so this must run on a thread that has one.
                    toastHandlerField.set(obj, new SafeToastHandler(preHandler));
                }
            } catch (Exception e) {
            }
        }
    }

    @SuppressLint("ShowToast")
    public static void showToast(String msg) {
        // An existing toast has its text and duration updated, so quick calls replace each other
        // instead of queuing.
        if (currentToast != null) {
            currentToast.setText(msg);
            currentToast.setDuration(Toast.LENGTH_SHORT);
        } else {
            currentToast = Toast.makeText(App.getInstance(), msg, Toast.LENGTH_SHORT);
        }
        // Gravity is set again on every show because another method may have changed the shared
        // toast.
        currentToast.setGravity(Gravity.CENTER, 0, 0);
        hookToast(currentToast);
        currentToast.show();
    }

    @SuppressLint("ShowToast")
    public static void showToastRes(@StringRes int msgId) {
        if (currentToast != null) {
            currentToast.setText(msgId);
            currentToast.setDuration(Toast.LENGTH_SHORT);
        } else {
            currentToast = Toast.makeText(App.getInstance(), msgId, Toast.LENGTH_SHORT);
        }
        currentToast.setGravity(Gravity.CENTER, 0, 0);
        hookToast(currentToast);
        currentToast.show();
    }

    @SuppressLint("ShowToast")
    public static void showLongToast(String msg) {
        if (currentToast != null) {
            currentToast.setText(msg);
            currentToast.setDuration(Toast.LENGTH_LONG);
        } else {
            currentToast = Toast.makeText(App.getInstance(), msg, Toast.LENGTH_LONG);
        }
        currentToast.setGravity(Gravity.CENTER, 0, 0);
        hookToast(currentToast);
        currentToast.show();
    }

    @SuppressLint("ShowToast")
    public static void showLongToastRes(@StringRes int msgId) {
        if (currentToast != null) {
            currentToast.setText(msgId);
            currentToast.setDuration(Toast.LENGTH_LONG);
        } else {
            currentToast = Toast.makeText(App.getInstance(), msgId, Toast.LENGTH_LONG);
        }
        currentToast.setGravity(Gravity.CENTER, 0, 0);
        hookToast(currentToast);
        currentToast.show();
    }

    @SuppressLint("ShowToast")
    public static void showLongToastPlain(@StringRes int msgId) {
        if (currentToast != null) {
            currentToast.setText(msgId);
            currentToast.setDuration(Toast.LENGTH_LONG);
        } else {
            currentToast = Toast.makeText(App.getInstance(), msgId, Toast.LENGTH_LONG);
        }
        // This method sets no gravity, so it keeps whatever gravity the shared toast last had,
        // which is centered if any other method showed it earlier.
        hookToast(currentToast);
        currentToast.show();
    }

}
