package com.sysalor.okcut.ads;

import android.view.View;
import android.view.ViewGroup;

import java.util.function.BooleanSupplier;
import java.util.function.LongConsumer;

/** Small shared helpers of the ad tests. */
final class Ads {
    private Ads() {
    }

    /** Lets the main looper and the app's background threads run until done holds (at most 10 s). */
    static void await(LongConsumer idle, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle.accept(10);
        }
    }

    /** The first view of this type in the tree under root, or null. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
