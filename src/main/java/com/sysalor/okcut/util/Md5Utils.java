/*
 * Hashes the string's bytes, in the platform default charset, with MD5 and returns 32 lowercase
 * hex digits, or an empty string if MD5 is unavailable.
 */
package com.sysalor.okcut.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    public static String md5(String string) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] bytes = messageDigest.digest(string.getBytes());
            StringBuffer sb = new StringBuffer();
            for (byte b:bytes){
                // Masking makes negative bytes unsigned and the pad keeps two digits per byte:
                // byte -1 gives ff, byte 10 gives 0a.
                int i = b&0xff;
                String hexString = Integer.toHexString(i);
                if (hexString.length()<2){
                    hexString = "0"+hexString;
                }
                sb.append(hexString);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
