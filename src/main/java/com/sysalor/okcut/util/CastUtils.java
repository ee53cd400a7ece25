/*
 * Unchecked cast; a wrong target type fails only where the result is used.
 */
package com.sysalor.okcut.util;

public class CastUtils {
    public static <T> T cast(Object obj) {
        return (T) obj;
    }
}
