/*
 * Detects the soft keyboard by comparing the window's visible frame with the decor view's height
 * on every global layout pass. It reports only changes of state to the listener.
 */
package com.sysalor.okcut.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import com.sysalor.okcut.interfaces.SoftKeyboardListener;

public class KeyboardWatcher {
    boolean keyboardShown = false;

    public void addKeyboardListener(final Activity activity, final SoftKeyboardListener listener) {
        View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> checkKeyboard(root, listener));
    }

    private void checkKeyboard(View root, SoftKeyboardListener listener) {
        Rect r = new Rect();

        root.getWindowVisibleDisplayFrame(r);

        int displayHeight = r.bottom - r.top;
        int height = root.getHeight();

        int keyboardHeight = height - displayHeight;


        System.out.printf("displayHeight: %s  height: %s   keyboardHeight %s", displayHeight, height, keyboardHeight);
        // The keyboard counts as shown when under 80% of the view is visible: height 2000 and
        // visible 1400 give 0.70, so shown, with keyboardHeight 600.
        boolean isShown = displayHeight/((double)height)<0.80;

        // keyboardShown starts false, so no callback comes until the keyboard first appears.
        if (isShown == keyboardShown)
            return;

        listener.onSoftKeyBoardVisible(isShown,keyboardHeight);
        keyboardShown = displayHeight/((double)height)<0.80;
    }
}
