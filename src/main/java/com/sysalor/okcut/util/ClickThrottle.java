/*
 * Reports whether a click repeats the previous one within a time window, using one static record
 * of the last key and time that all callers share.
 */
package com.sysalor.okcut.util;

public class ClickThrottle {

    private static long intervalMillis = 1000L;
    private static int lastKey = -1;
    private static long lastTriggerTime = 0L;

    /**
     * 防重复点击逻辑
     *
     * @param key 点击来源标识
     * @param intervalMillis 当intervalMillis < 0时，intervalMillis会失效
     */
    public static boolean isRepeatedClick(int key, long intervalMillis) {
        long currentTime = System.currentTimeMillis();
        long lastTriggerTimeTemp = lastTriggerTime;
        // Example: key 5 is accepted at t=1000, then at 1500 with interval 1000 gives 500 < 1000,
        // so true; the stored time stays 1000 because only accepted clicks update it, and any
        // other key is accepted and replaces the record.
        if (lastKey == key && lastTriggerTimeTemp > 0 && (currentTime - lastTriggerTimeTemp < intervalMillis)) {
            return true;
        }
        lastTriggerTime = currentTime;
        lastKey = key;
        return false;
    }
}
