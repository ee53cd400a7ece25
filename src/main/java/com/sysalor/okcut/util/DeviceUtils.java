/*
 * Static helpers that read app package details, build and locale values, device identifiers and
 * foreground state. Most methods go through the App.getInstance() singleton instead of a passed
 * Context, so that instance must exist before they run. Lookup failures are printed and turned
 * into null, 0 or an empty string instead of being thrown. getDeviceInfoJson packs a hardware
 * address, with an ANDROID_ID fallback, into one JSON string.
 */
package com.sysalor.okcut.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.sysalor.okcut.application.App;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class DeviceUtils {
    /**
     * 获取当前的App应用名称
     */
    public static String getAppName(Context context) {
        // A null Context or package manager yields null; otherwise the manifest label of the
        // application is resolved through the package manager.
        if (context == null || context.getPackageManager() == null) {
            return null;
        }

        PackageManager packageManager = context.getPackageManager();
        context.getApplicationInfo().loadLabel(packageManager);
        return context.getApplicationInfo().loadLabel(packageManager).toString();
    }

    /**
     * 获取当前App的应用图标
     */
    public static Drawable getAppIcon() {
        // An unknown package name is printed and gives null, as do a missing package manager or
        // package name.
        if (App.getInstance().getPackageManager() == null
                || App.getInstance().getPackageName() == null) {
            return null;
        }

        try {
            PackageManager packageManager = App.getInstance().getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(App.getInstance().getPackageName(), 0);
            return appInfo.loadIcon(packageManager);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取应用程序的版本名（versionName）
     */
    public static String getAppVersionName() {
        if (App.getInstance().getPackageManager() == null
                || App.getInstance().getPackageName() == null) {
            return null;
        }

        String appVersionName = null;
        try {
            // Flags 0 asks for no extra package data; null is returned if the lookup fails.
            PackageInfo pi = App.getInstance().getPackageManager().
                    getPackageInfo(App.getInstance().getPackageName(), 0);
            appVersionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return appVersionName;
    }

    /**
     * 获得应用程序的版本(versionCode)
     */
    public static long getAppVersionCode() {
        if (App.getInstance().getPackageManager() == null
                || App.getInstance().getPackageName() == null) {
            return 0;
        }

        long appVersionCode = 0;
        try {
            PackageInfo pi = App.getInstance().getPackageManager().
                    getPackageInfo(App.getInstance().getPackageName(), 0);
            // API 28 added getLongVersionCode, which also carries the major version bits; older
            // releases only expose the int versionCode. A failed lookup leaves 0.
            if (Build.VERSION.SDK_INT >= 28) {
                appVersionCode = pi.getLongVersionCode();
            } else {
                appVersionCode = pi.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return appVersionCode;
    }

    /**
     * 获取当前手机系统版本号
     * @return 系统版本号
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取手机品牌
     * @return  手机品牌
     */
    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * 获取手机型号
     * @return  手机型号
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 获取系统版本
     */
    public static String getReleaseVersion() {
        return Build.VERSION.RELEASE;
    }

    @NonNull
    public static String getLanguage() {
        App context = App.getInstance();
        Locale l;

        // From API 24 the configuration holds a locale list whose first entry is the primary
        // locale; earlier releases expose a single locale field.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            l = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            l = context.getResources().getConfiguration().locale;
        }

        return l.getLanguage();
    }

    @NonNull
    public static String getCountry() {
        App context = App.getInstance();
        Locale l;

        // Same locale choice as getLanguage, so both halves of getLocaleString come from one
        // locale.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            l = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            l = context.getResources().getConfiguration().locale;
        }

        return l.getCountry();
    }

    public static String getLocaleString() {
        // For English in the US this gives "en_US"; a locale without a country gives "en_".
        return getLanguage() + "_" + getCountry();
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceInfoJson(Context context) {
        try {
            JSONObject js = new JSONObject();
            //1.Wifi Mac
            String macAddress = null;
            FileReader fis = null;
            BufferedReader reader = null;
            // The wlan0 address file is tried first, and eth0 only if it is absent; if eth0 is
            // missing too, the exception reaches the outer catch and the method returns null.
            try {
                fis = new FileReader("/sys/class/net/wlan0/address");
            } catch (FileNotFoundException e) {
                fis = new FileReader("/sys/class/net/eth0/address");
            }

            try {
                reader = new BufferedReader(fis, 1024);
                // Only the first line is kept; a read error leaves the address null.
                macAddress = reader.readLine();
            } catch (IOException e) {
                // mac address stays null
            } finally {
                try {
                    if (fis != null)
                        fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (reader != null)
                        reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // org.json removes a key whose value is null, so a failed read leaves "mac" out of the
            // JSON.
            js.put("mac", macAddress);

            //2.Device id: mac address, else Android Id
            String devideId = macAddress;
            String imei = null;
            if (!TextUtils.isEmpty(imei)) {
                devideId = null;
            }
            // When the hardware address is null or empty, ANDROID_ID from secure settings becomes
            // the device id.
            if (TextUtils.isEmpty(devideId)) {
                devideId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            js.put("device_id", devideId);

            return js.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 判断是否安装了某个应用
     *
     * @param context     context
     * @param packageName 包名
     * @return 是否安装
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        // Null or empty names return false before any package lookup.
        if (null == packageName || "".equals(packageName)) {
            return false;
        }
        ApplicationInfo info = null;
        try {
            // The flag was renamed in API 24; with either name, apps removed but with data kept
            // also count, and an unknown package throws NameNotFoundException, mapped to false.
            if (Build.VERSION.SDK_INT >= 24) {
                info = context.getPackageManager().getApplicationInfo(packageName,
                        PackageManager.MATCH_UNINSTALLED_PACKAGES);
            } else {
                info = context.getPackageManager().getApplicationInfo(packageName,
                        PackageManager.GET_UNINSTALLED_PACKAGES);
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return info != null;
    }

    public static String getWlanMac() {
        String str = "";
        String macSerial = "";
        Process pp = null;
        LineNumberReader input = null;
        try {
            // Runs cat in a separate process and keeps its first output line, trimmed; if the
            // command prints nothing or fails, the empty string is returned.
            pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            input = new LineNumberReader(ir);

            for (; null != str; ) {
                str = input.readLine();
                if (str != null) {
                    macSerial = str.trim();// 去空格
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(input);
            // Destroying the process in finally ends it even when reading throws.
            if (pp != null) {
                pp.destroy();
            }
        }
        return macSerial;
    }

    /**
     * get Device id : ANDROID_ID
     *
     */
    public static String getAndroidId() {
        // Reads ANDROID_ID through Settings.System with the App singleton's resolver, whereas
        // getDeviceInfoJson reads it through Settings.Secure.
        return Settings.System.getString(App.getInstance().getContentResolver(), Settings.System.ANDROID_ID);
    }

    public static String getChannel() {
        String channel = "";
        try {
            // GET_META_DATA is needed for metaData to be filled; if anything throws, including
            // when the manifest has no meta-data bundle, the empty default is returned, while a
            // missing key yields null.
            ApplicationInfo app = App.getInstance().getPackageManager().getApplicationInfo(App.getInstance().getPackageName(), PackageManager.GET_META_DATA);
            channel = app.metaData.getString("JOY7_CHANNEL");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channel;
    }

    public static boolean isAppInBackground(Context context) {
        boolean isInBackground=true;
        // A missing activity service counts as foreground, so false is returned.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // From Lollipop the app counts as foreground when any foreground-importance process lists
        // this package; before that, only the package of the top activity of the most recent task
        // is compared.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
            for(ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                if(processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for(String activeProcess : processInfo.pkgList) {
                        if (activeProcess.equals(context.getPackageName())) {
                            isInBackground=false;
                        }
                    }
                }
            }
        } else {
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            ComponentName componentInfo = taskInfo.get(0).topActivity;
            if (componentInfo.getPackageName().equals(context.getPackageName())) {
                isInBackground = false;
            }
        }
        return isInBackground;
    }

    public static boolean isRtlLayout() {
        // Direction comes from the default locale, not the current configuration; a Hebrew or
        // Arabic default gives true.
        int direction = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
        return direction == View.LAYOUT_DIRECTION_RTL;
    }
}
