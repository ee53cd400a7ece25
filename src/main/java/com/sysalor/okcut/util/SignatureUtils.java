/*
 * Checks whether the running app's first signing certificate matches fixed hex digests. It reads
 * the signatures through PackageManager with GET_SIGNATURES and hex-encodes the MD5 of the first
 * certificate's bytes. It also passes that hex string through Md5Utils.md5. Any exception makes
 * the check false.
 */
package com.sysalor.okcut.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.sysalor.okcut.application.App;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignatureUtils {

    /**
     * 验证签名
     */
    public static boolean isSignatureValid() {

        Signature[] signatures = getPackageSignatures(App.getInstance(),
                App.getInstance().getPackageName());

        try {
            // A null or empty signature array throws here, the catch turns that into false.
            String signatureStr = md5(signatures[0].toByteArray());

            // The two constants are compared against different values. The first is matched
            // against the output of Md5Utils.md5 and the second against the plain hex digest.
            // Either match counts as valid.
            String newStr = Md5Utils.md5(signatureStr);

            // 签名匹配
            if ("2ce2057b39b97883901c4427ace65d71".equals(newStr) || "552372eb5a6fbd8c9202756acdc8e0e0".equals(signatureStr)) {
                return true;
            }
            return false;
        } catch (Exception e1) {
            return false;
        }
    }

    /**
     * 获取包的签名
     *
     * @param context context
     * @param pkgName 包名
     * @return Signature
     */
    private static Signature[] getPackageSignatures(Context context, String pkgName) {
        Signature[] signatures = null;

        if (pkgName != null && pkgName.length() != 0) {
            try {
                PackageManager packageManager = context.getPackageManager();
                // GET_SIGNATURES fills the package info's signatures array.
                PackageInfo packageInfo = packageManager.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
                if (packageInfo != null) {
                    signatures = packageInfo.signatures;
                }
            } catch (PackageManager.NameNotFoundException e) {
            }

            // An unknown package name is caught and leaves signatures null.
            return signatures;
        } else {
            return null;
        }
    }

    /**
     * md5
     */
    private static String md5(byte[] data) throws NoSuchAlgorithmException {
        MessageDigest localMessageDigest = MessageDigest.getInstance("MD5");
        localMessageDigest.update(data);
        // MD5 gives 16 bytes, which toHex turns into 32 lowercase hex characters.
        return toHex(localMessageDigest.digest());
    }

    /**
     * 转换为16进制
     */
    private static String toHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        } else {
            StringBuilder builder = new StringBuilder(2 * bytes.length);

            for (int i = 0; i < bytes.length; ++i) {
                // Masking with 255 gives the unsigned value 0 to 255, so byte -1 becomes "ff"
                // rather than a negative string.
                String hex = Integer.toString(bytes[i] & 255, 16);
                // Single digits are zero-padded, so 10 becomes "0a" and every byte takes two
                // characters.
                if (hex.length() == 1) {
                    hex = '0' + hex;
                }

                builder.append(hex);
            }

            return builder.toString();
        }
    }
}
