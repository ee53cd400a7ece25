/*
 * Formats a byte count given as a numeric string into KB below 1 MiB or MB otherwise, to two
 * decimals. It returns null for empty, non-numeric or non-positive input.
 */
package com.sysalor.okcut.util;

import android.text.TextUtils;

import java.math.BigDecimal;

public class FileSizeUtils {

    /**
     * 文件大小
     */
    public static String formatFileSize(String fileSize) {
        if (TextUtils.isEmpty(fileSize) || !NumberUtils.isNumeric(fileSize)) {
            return null;
        }
        if (Float.valueOf(fileSize) <= 0) {
            return null;
        }
        if (Float.valueOf(fileSize) < 1024 * 1024) {
            // Dividing by 1024 and rounding HALF_UP to two places, then printing as a float, drops
            // trailing zeros. 1536 becomes "1.5KB" and 2097152 becomes "2.0MB".
            return new BigDecimal(Float.valueOf(fileSize) / 1024f).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() + "KB";
        }
        return new BigDecimal(Float.valueOf(fileSize) / (1024f * 1024f)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() + "MB";
    }
}
