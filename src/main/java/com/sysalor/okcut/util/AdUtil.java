/*
 * Holds an MD5 helper that returns a lowercase hex string, plus two marker annotations kept only
 * in source.
 */
package com.sysalor.okcut.util;

import debug.log.Logger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AdUtil {

    public static String md5(String str) {
        // 定义一个字节数组
        byte[] digest;

        try {
            // 创建一个提供信息摘要算法的对象，初始化为md5算法对象
            MessageDigest md = MessageDigest.getInstance("MD5");

            // 计算后获得字节数组,这就是那128位了
            digest = md.digest(str.getBytes());

            // 把数组每一字节（一个字节占八位）换成16进制连成md5字符串
            StringBuilder md5 = new StringBuilder();

            for (byte b : digest) {
                // Masking with 0xFF turns the signed byte into 0..255, so byte -1 gives "ff" and
                // not "ffffffff".
                String s = Integer.toHexString(b & 0xFF);
                // Adds a leading zero to one-digit values, so 0x0a gives "0a", and the 16 bytes
                // always make 32 characters.
                while (s.length() < 2) {
                    s = "0" + s;
                }
                md5.append(s);
            }
            // 16进制数字
            return md5.toString();
        } catch (NoSuchAlgorithmException e) {
            // 捕获算法找不到的异常
            Logger.error(e);
        }
        // Reached only when MD5 is missing; the caller gets an empty string instead of an
        // exception.
        return "";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface AD {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ORIGIN {
    }

    static private boolean enabled = true;
}
