/*
 * Null-safe check that a list has at least one element.
 */
package com.sysalor.okcut.util;

import java.util.List;

public class ListCheckUtils {
    public static <T> boolean isNotEmpty(List<T> list) {
        return list != null && list.size() > 0;
    }
}
