/*
 * Reads and writes single values in one private SharedPreferences file named "magiCut". Each call
 * gets that file again through App.getInstance(), except getBooleanFromContext, which uses the
 * Context it is given. The setters ignore null or empty keys and write with apply(), so the
 * in-memory value changes at once and a read right after sees it, while the disk write happens
 * later. Every method swallows exceptions: a setter silently drops the write, and a getter returns
 * the caller's default.
 */
package com.sysalor.okcut.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sysalor.okcut.application.App;

/**
 * 保存配置信息util类
 */
public class PrefUtils {
    /**
     * save one int
     */
    public static void saveInt(String key, int value) {
        try {
            // A null or empty key discards the value without any signal.
            if (TextUtils.isEmpty(key)) {
                return;
            }

            SharedPreferences sp = App.getInstance().getSharedPreferences("magiCut", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(key, value);
            // apply() persists in the background and reports no failure, unlike commit().
            editor.apply();
        } catch (Exception e) {
        }
    }

    /**
     * save one long
     */
    public static void saveLong(String key, long value) {
        try {
            if (TextUtils.isEmpty(key)) {
                return;
            }

            SharedPreferences sp = App.getInstance().getSharedPreferences("magiCut", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong(key, value);
            editor.apply();
        } catch (Exception e) {
        }
    }

    /**
     * save one string
     */
    public static void saveString(String key, String value) {
        try {
            if (TextUtils.isEmpty(key)) {
                return;
            }

            SharedPreferences sp = App.getInstance().getSharedPreferences("magiCut", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, value);
            editor.apply();
        } catch (Exception e) {
        }
    }

    /**
     * save one boolean
     */
    public static void saveBoolean(String key, Boolean value) {
        try {
            if (TextUtils.isEmpty(key)) {
                return;
            }

            SharedPreferences sp = App.getInstance().getSharedPreferences("magiCut", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // The Boolean is unboxed here, so a null value throws NullPointerException, which is
            // caught, and nothing is stored.
            editor.putBoolean(key, value);
            editor.apply();
        } catch (Exception e) {
        }
    }

    /**
     * get int value
     *
     * @param defaultValue defaultValue
     */
    public static int getInt(String key, int defaultValue) {
        try {
            if (TextUtils.isEmpty(key)) {
                return defaultValue;
            }

            SharedPreferences sp = App.getInstance().getSharedPreferences("magiCut", Context.MODE_PRIVATE);
            // If the key holds a value of another type, getInt throws ClassCastException and the
            // default is returned.
            return sp.getInt(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * get long value
     *
     * @param defaultValue defaultValue
     */
    public static long getLong(String key, long defaultValue) {
        try {
            if (TextUtils.isEmpty(key)) {
                return defaultValue;
            }

            SharedPreferences sp = App.getInstance().getSharedPreferences("magiCut", Context.MODE_PRIVATE);
            return sp.getLong(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * get string value
     *
     * @param defaultValue defaultValue
     */
    public static String getString(String key, String defaultValue) {
        try {
            if (TextUtils.isEmpty(key)) {
                return defaultValue;
            }

            SharedPreferences sp = App.getInstance().getSharedPreferences("magiCut", Context.MODE_PRIVATE);
            return sp.getString(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * get boolean value
     *
     * @param defaultValue defaultValue
     */
    public static boolean getBoolean(String key, Boolean defaultValue) {
        try {
            // Unlike the other getters, this one does not check for an empty key, so the key goes
            // straight to SharedPreferences.
            SharedPreferences sp = App.getInstance().getSharedPreferences("magiCut", Context.MODE_PRIVATE);
            return sp.getBoolean(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * get boolean value
     *
     * @param defaultValue defaultValue
     */
    public static boolean getBooleanFromContext(Context context, String key, Boolean defaultValue) {
        try {
            // A null context gives the default, without falling back to App.
            if (context == null) {
                return defaultValue;
            }

            SharedPreferences sp = context.getSharedPreferences("magiCut", Context.MODE_PRIVATE);
            return sp.getBoolean(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
