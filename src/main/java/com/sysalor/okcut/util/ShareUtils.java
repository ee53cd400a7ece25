/*
 * Finds the activities that accept ACTION_SEND for a MIME type and narrows them to a fixed list of
 * messaging and social packages. queryShareApps builds a cold Observable: each subscription runs
 * the PackageManager query in loadShareApps on the subscribing thread and emits one list.
 * filterChatApps takes such a list and, through matchApps, keeps one entry per listed package in
 * the list's order. chatPackages holds the same package names as a set, filled once when the class
 * loads.
 */
package com.sysalor.okcut.util;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.sysalor.okcut.application.App;
import com.sysalor.okcut.bean.Share;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * 分享的工具类
 */
public class ShareUtils {

    /**
     * 所有聊天分享APP的包名
     */
    public static HashSet<String> chatPackages = new HashSet();
    static {
        // The static block fills the public set once at class initialisation. A name added twice
        // leaves a single entry.
        chatPackages.add("com.tencent.mobileqq"); //QQ
        chatPackages.add("com.tencent.mm"); //微信
        chatPackages.add("com.sina.weibo"); //微博
        chatPackages.add("com.qzone"); // Qzone
        chatPackages.add("com.facebook.mlite"); // Facebook 轻量版
        chatPackages.add("com.twitter.android"); // Twitter
        chatPackages.add("com.skype.raider"); // Skype
        chatPackages.add("com.viber.voip"); // Viber
        chatPackages.add("com.kakao.talk"); // KakaoTalk
        chatPackages.add("jp.naver.line.android"); // Line
        chatPackages.add("com.whatsapp"); // WhatsApp
        chatPackages.add("com.facebook.orca"); // Facebook Messenger
        chatPackages.add("com.instagram.android"); // Instagram
        chatPackages.add("com.facebook.katana"); // FaceBook
        chatPackages.add("com.vkontakte.android"); // VKontakte
        chatPackages.add("com.pinterest"); // Pinterest
        chatPackages.add("com.linkedin.android"); // LinkedIn
        chatPackages.add("com.google.android.talk"); // Hangouts
        chatPackages.add("com.viber.voip"); // Viber
    }

    /**
     * 按包名列表顺序筛选出聊天类APP的分享数据
     */
    public static Observable<List<Share>> filterChatApps(List<Share> shareAppList) {

        // 包名列表
        final List<String> packageNames = new ArrayList();
        // The order of this list decides the order of filterChatApps' output.
        packageNames.add("com.tencent.mobileqq"); //QQ
        packageNames.add("com.tencent.mm"); //微信
        packageNames.add("com.sina.weibo"); //微博
        packageNames.add("com.qzone"); // Qzone
        packageNames.add("com.facebook.mlite"); // Facebook 轻量版
        packageNames.add("com.twitter.android"); // Twitter
        packageNames.add("com.skype.raider"); // Skype
        packageNames.add("com.viber.voip"); // Viber
        packageNames.add("com.kakao.talk"); // KakaoTalk
        packageNames.add("jp.naver.line.android"); // Line
        packageNames.add("com.whatsapp"); // WhatsApp
        packageNames.add("com.facebook.orca"); // Facebook Messenger
        packageNames.add("com.instagram.android"); // Instagram
        packageNames.add("com.facebook.katana"); // FaceBook
        packageNames.add("com.vkontakte.android"); // VKontakte
        packageNames.add("com.pinterest"); // Pinterest
        packageNames.add("com.linkedin.android"); // LinkedIn
        packageNames.add("com.google.android.talk"); // Hangouts

        // flatMap runs matchApps on the single list from just, once per subscription.
        return Observable.just(shareAppList).flatMap(new Function<List<Share>, ObservableSource<List<Share>>>() {
            @Override
            public ObservableSource<List<Share>> apply(final List<Share> apps) throws Exception {
                return matchApps(packageNames, apps);
            }
        });
    }

    private static ObservableSource matchApps(List packageNames, List apps) throws Exception {

        List<Share> newApps = new ArrayList<>();
        // For each listed package, the first app with that package is taken and the inner loop
        // stops. Each package yields at most one entry, unlisted apps are dropped, and output
        // follows the package list. Input [B, A, X], where A comes before B in the list and X is
        // unlisted, gives [A, B].
        for (String pkgName : (List<String>) packageNames) {
            for (Share app : (List<Share>) apps) {
                if (pkgName.equals(app.getPkgName())) {
                    newApps.add(app);
                    break;
                }
            }
        }
        return Observable.just(newApps);
    }

    /**
     * 加载指定mime type的分享APP
     */
    public static Observable<List<Share>> queryShareApps(final String mime) {
        return Observable.create(new ObservableOnSubscribe<List<Share>>() {

            @Override
            public void subscribe(ObservableEmitter<List<Share>> emitter) throws Exception {
                loadShareApps(mime, emitter);
            }
        });
    }

    private static void loadShareApps(String mime, ObservableEmitter<List<Share>> emitter) throws Exception {
        List<Share> shareAppList = new ArrayList<Share>();

        // An ACTION_SEND intent with only a type and the default category matches every activity
        // that declares it can receive shared content of that MIME type.
        Intent intent = new Intent(Intent.ACTION_SEND, null);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType(mime);
        PackageManager packageManager = App.getInstance().getApplicationContext().getPackageManager();
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, 0);

        if (resolveInfoList != null) {
            for (ResolveInfo resolveInfo : resolveInfoList) {
                Share shareApp = new Share();
                // Loading the icon and label reads each app's resources, all inside subscribe, on
                // the thread doing the subscribing.
                shareApp.setIcon(resolveInfo.loadIcon(packageManager));
                shareApp.setName(resolveInfo.loadLabel(packageManager).toString());
                shareApp.setPkgName(resolveInfo.activityInfo.packageName);
                // The activity's class name is kept with the package so that a specific share
                // target can be addressed directly.
                shareApp.setLauncherClassName(resolveInfo.activityInfo.name);
                shareAppList.add(shareApp);
            }
        }
        // One list is emitted, which is empty when nothing matched or the query returned null.
        emitter.onNext(shareAppList);

    }
}
