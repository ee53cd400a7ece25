/*
 * Fetches app lists from the remote service through RxJava pipelines. loadApplist requests one
 * subject's list and emits only its first entry. loadYouLikeApps requests theme packages, takes
 * every theme of the first package, and flattens their apps into one list, tagging each app with
 * its theme's id and description. In each pipeline a check method drops unusable responses and
 * first reports them to an optional DataErrorListener, so a bad response produces no item, or an
 * empty list, rather than an error.
 */
package com.sysalor.okcut.data;

import com.sysalor.okcut.api.MaterialRepository;
import com.sysalor.okcut.bean.ApplistNewBean;
import com.sysalor.okcut.bean.MaterialBean;
import com.sysalor.okcut.bean.ThemePkg;
import com.sysalor.okcut.interfaces.DataErrorListener;
import com.sysalor.okcut.manager.RetrofitManager;
import com.sysalor.okcut.util.ListCheckUtils;

import io.reactivex.functions.Predicate;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppListRepository {

    private static AppListRepository instance;

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static AppListRepository getInstance() {
        if (instance == null) {
            synchronized (AppListRepository.class) {
                instance = new AppListRepository();
            }
        }
        return instance;
    }

    /**
     * 获取更多应用列表
     */
    public Observable<MaterialBean.ApplistBean> loadApplist(String subjectId, DataErrorListener dataErrorListener) {
        // Requests page 1 with showCount 9999 so the whole list comes back in a single page; the
        // map is then passed to MaterialRepository.addCommonParams before the request is built.
        Map<String, String> params = new HashMap<>();
        params.put("subject_id", subjectId);
        params.put("currentPage", "1");
        params.put("showCount", "9999");
        MaterialRepository.getInstance().addCommonParams(params);

        // A response that fails checkApplist is dropped by the filter, so the returned Observable
        // completes without emitting; otherwise map replaces the wrapper with its first list
        // entry.
        return RetrofitManager.createService().getAppListNew(params)
                .filter((Predicate<ApplistNewBean>) applistBean -> checkApplist(dataErrorListener, applistBean))
                .map(applistBean -> extractApplist(applistBean));
    }

    /**
     * Rejects a response unless its data, a non-empty list and a non-null first entry are all
     * present, calling the listener (which may be null) once before returning false. Only index 0
     * is examined, so a list [null, x] fails even though x exists.
     */
    private static boolean checkApplist(DataErrorListener dataErrorListener, ApplistNewBean applistBean) throws Exception {
        if (applistBean == null
                || applistBean.getData() == null
                || !ListCheckUtils.isNotEmpty(applistBean.getData().getList())
                || applistBean.getData().getList().get(0) == null) {
            if (dataErrorListener != null) {
                dataErrorListener.onDataError();
            }
        }
        // Repeats the test as the filter result; short-circuiting keeps get(0) from running on a
        // null or empty list.
        return applistBean != null
                && applistBean.getData() != null
                && ListCheckUtils.isNotEmpty(applistBean.getData().getList())
                && applistBean.getData().getList().get(0) != null;
    }

    /**
     * Only reached after checkApplist passed, so none of these getters or get(0) can meet a null
     * or empty list here.
     */
    private static MaterialBean.ApplistBean extractApplist(ApplistNewBean applistBean) throws Exception {
        return applistBean.getData().getList().get(0);
    }

    /**
     * 获取更多套图-你可能喜欢
     */
    public Observable<List<ThemePkg.DataBean.ThemePackageListBean.ThemeListBean.AppListBean>> loadYouLikeApps(DataErrorListener dataErrorListener) {
        // Asks for type youlikeMDxin, page 1, with up to 99 entries.
        Map<String, String> params = new HashMap<>();
        params.put("type", "youlikeMDxin");
        params.put("currentPage", "1");
        params.put("showCount", "99");
        MaterialRepository.getInstance().addCommonParams(params);

        // The response is checked, then the first package's theme list is emitted, split into
        // single themes, and each theme is expanded into its apps before every app is collected.
        // Because toList comes after the filter, a rejected response still yields one empty list,
        // not nothing.
        return RetrofitManager.createService().getThemePackageV4(params)
                .filter((Predicate<ThemePkg>) themePkg -> checkAppThemes(dataErrorListener, themePkg))
                .flatMap((io.reactivex.functions.Function<ThemePkg, ObservableSource<List<ThemePkg.DataBean.ThemePackageListBean.ThemeListBean>>>) themePkg -> extractAppThemes(themePkg))
                .flatMap((io.reactivex.functions.Function<List<ThemePkg.DataBean.ThemePackageListBean.ThemeListBean>, ObservableSource<ThemePkg.DataBean.ThemePackageListBean.ThemeListBean>>) themes -> wrapAppList(themes))
                .flatMap((io.reactivex.functions.Function<ThemePkg.DataBean.ThemePackageListBean.ThemeListBean, ObservableSource<ThemePkg.DataBean.ThemePackageListBean.ThemeListBean.AppListBean>>) theme -> extractAppListFromTheme(theme))
                .toList()
                .toObservable();
    }

    /**
     * Like checkApplist but one level deeper: the first theme package must exist and have a
     * non-empty theme list. Packages after index 0 are never looked at.
     */
    private static boolean checkAppThemes(DataErrorListener dataErrorListener, ThemePkg themePkg) throws Exception {
        if (themePkg == null
                || themePkg.getData() == null
                || !ListCheckUtils.isNotEmpty(themePkg.getData().getThemePackageList())
                || themePkg.getData().getThemePackageList().get(0) == null
                || !ListCheckUtils.isNotEmpty(themePkg.getData().getThemePackageList().get(0).getThemeList())) {
            if (dataErrorListener != null) {
                dataErrorListener.onDataError();
            }
        }
        return themePkg != null
                && themePkg.getData() != null
                && ListCheckUtils.isNotEmpty(themePkg.getData().getThemePackageList())
                && themePkg.getData().getThemePackageList().get(0) != null
                && ListCheckUtils.isNotEmpty(themePkg.getData().getThemePackageList().get(0).getThemeList());
    }

    /**
     * Emits package 0's whole theme list as one item, so the next flatMap receives a List.
     */
    private static ObservableSource extractAppThemes(ThemePkg themePkg) throws Exception {
        return Observable.just((Object) themePkg.getData().getThemePackageList().get(0).getThemeList());
    }

    /**
     * Re-emits the themes one at a time so each can be expanded into its apps.
     */
    private static ObservableSource wrapAppList(List<ThemePkg.DataBean.ThemePackageListBean.ThemeListBean> themes) throws Exception {
        return Observable.fromIterable(themes);
    }

    /**
     * Writes the theme's id and description into each of its app beans in place before emitting
     * them, so apps keep their theme after being merged into one flat list. Example: a theme with
     * id 5 and apps [a, b] emits a then b, both carrying themeId 5.
     */
    private static ObservableSource extractAppListFromTheme(ThemePkg.DataBean.ThemePackageListBean.ThemeListBean theme) throws Exception {
        for (ThemePkg.DataBean.ThemePackageListBean.ThemeListBean.AppListBean app : theme.getAppList()) {
            app.setThemeId(theme.getThemeId());
            app.setThemeDesc(theme.getThemeDescription());
        }
        return Observable.fromIterable(theme.getAppList());
    }

}
