/*
 * Accepts digits with an optional fraction: 12 and 12.5 match, while -1, .5 and 1. do not.
 */
package com.sysalor.okcut.util;

import java.util.regex.Pattern;

public class NumberUtils {
    public static boolean isNumeric(String charSequence) {
        return Pattern.matches("^[0-9]+(\\.[0-9]+)?$",charSequence);
    }
}
