/*
 * Supplies home-screen data: theme packages from the remote service and a short list of chat apps
 * that can receive a shared image. Both theme loaders call getThemePackageV1 with a type, drop
 * responses without packages, and emit the whole package list as one item. Only the paged loader
 * reports dropped responses, and it does so through an optional DataErrorListener.
 * loadShareTargets asks the package manager for activities handling image sends and keeps at most
 * six packages listed in ShareUtils.chatPackages, one entry per package.
 */
package com.sysalor.okcut.data;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.sysalor.okcut.api.MaterialRepository;
import com.sysalor.okcut.application.App;
import com.sysalor.okcut.bean.Share;
import com.sysalor.okcut.bean.ShareExportBean;
import com.sysalor.okcut.bean.ThemePkg;
import com.sysalor.okcut.interfaces.DataErrorListener;
import com.sysalor.okcut.manager.RetrofitManager;
import com.sysalor.okcut.util.ListCheckUtils;
import com.sysalor.okcut.util.ShareUtils;

import io.reactivex.functions.Predicate;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HomeThemeRepository {

    private static HomeThemeRepository instance;

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static HomeThemeRepository getInstance() {
        if (instance == null) {
            synchronized (HomeThemeRepository.class) {
                instance = new HomeThemeRepository();
            }
        }
        return instance;
    }

    /**
     * 获取首页顶部主题轮播图
     */
    public Observable<List<ThemePkg.DataBean.ThemePackageListBean>> loadTopThemePackages() {
        // No paging parameters are sent, only the type and whatever addCommonParams adds.
        Map<String, String> params = new HashMap<>();
        params.put("type", "fristpagetoplunbotu");
        MaterialRepository.getInstance().addCommonParams(params);

        // A response without packages is dropped silently: the Observable completes with no item
        // and nobody is notified.
        return RetrofitManager.createService().getThemePackageV1(params)
                .filter((Predicate<ThemePkg>) themePkg -> hasThemePackages(themePkg))
                .flatMap((io.reactivex.functions.Function<ThemePkg, ObservableSource<List<ThemePkg.DataBean.ThemePackageListBean>>>) themePkg -> extractTopPackages(themePkg));
    }

    private static boolean hasThemePackages(ThemePkg themePkg) throws Exception {
        return themePkg != null
                && themePkg.getData() != null
                && ListCheckUtils.isNotEmpty(themePkg.getData().getThemePackageList());
    }

    /**
     * Only reached after hasThemePackages passed, so the package list is non-null and non-empty
     * here.
     */
    private static ObservableSource extractTopPackages(ThemePkg themePkg) throws Exception {
        return Observable
                .just((Object) themePkg.getData().getThemePackageList());
    }

    /**
     * 按类型分页获取主题包
     */
    public Observable<List<ThemePkg.DataBean.ThemePackageListBean>> loadThemePackages(String type, int currentPage, int showCount, DataErrorListener dataErrorListener) {
        // currentPage and showCount are sent as decimal strings.
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("currentPage", "" + currentPage);
        params.put("showCount", "" + showCount);
        MaterialRepository.getInstance().addCommonParams(params);

        return RetrofitManager.createService().getThemePackageV1(params)
                .filter((Predicate<ThemePkg>) themePkg -> checkThemePackages(dataErrorListener, themePkg))
                .flatMap((io.reactivex.functions.Function<ThemePkg, ObservableSource<List<ThemePkg.DataBean.ThemePackageListBean>>>) themePkg -> extractPackages(themePkg));
    }

    /**
     * When the response, its data or its package list is missing or empty, calls the listener if
     * one is given, then returns the same test as the filter result.
     */
    private static boolean checkThemePackages(DataErrorListener dataErrorListener, ThemePkg themePkg) throws Exception {
        if (themePkg == null
                || themePkg.getData() == null
                || !ListCheckUtils.isNotEmpty(themePkg.getData().getThemePackageList())) {
            if (dataErrorListener != null) {
                dataErrorListener.onDataError();
            }
        }
        return themePkg != null
                && themePkg.getData() != null
                && ListCheckUtils.isNotEmpty(themePkg.getData().getThemePackageList());
    }

    private static ObservableSource extractPackages(ThemePkg themePkg) throws Exception {
        return Observable
                .just((Object) themePkg.getData().getThemePackageList());
    }

    /**
     * 获取分享目标
     */
    public Single<List<ShareExportBean>> loadShareTargets() {
        return Single.create((SingleOnSubscribe<List<ShareExportBean>>) emitter -> queryShareTargets(emitter));
    }

    private static void queryShareTargets(SingleEmitter emitter) throws Exception {
        List<ShareExportBean> shares = new ArrayList<>();
        Set<String> allowedPkg = new HashSet<>();
        Intent intent = new Intent(Intent.ACTION_SEND, null);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("image/*");
        final PackageManager packageManager = App.getInstance().getPackageManager();
        List<ResolveInfo> resInfos = packageManager.queryIntentActivities(intent, 0);
        if (resInfos != null) {
            for (ResolveInfo resolveInfo : resInfos) {
                String pkgName = resolveInfo.activityInfo.packageName;
                // Only packages in ShareUtils.chatPackages are kept, and the set keeps just the
                // first matching activity of each package.
                if (ShareUtils.chatPackages.contains(pkgName)) {
                    if (allowedPkg.add(pkgName)) {
                        Share share = new Share();
                        share.setIcon(resolveInfo.loadIcon(packageManager));
                        share.setName(resolveInfo.loadLabel(packageManager).toString());
                        share.setPkgName(resolveInfo.activityInfo.packageName);
                        share.setLauncherClassName(resolveInfo.activityInfo.name);

                        // The seventh new allowed package ends the loop, so at most six entries
                        // are returned; its Share is built before this check and then discarded.
                        if (shares.size() < 6) {
                            shares.add(new ShareExportBean(ShareExportBean.ITEM_SHARE, share));
                        } else {
                            break;
                        }
                    }
                }
            }
        }
        // Always succeeds, with an empty list when nothing matches or the query returns null.
        emitter.onSuccess(shares);
    }

}
