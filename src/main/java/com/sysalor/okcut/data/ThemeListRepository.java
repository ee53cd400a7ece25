/*
 * Provides paged theme packages from the remote service and a fixed list of ids taken from
 * Constants.mallTabTitleRes. loadThemePackages sends type, page and count, plus the common
 * parameters, to getThemePackageV1. A response without packages is reported to an optional
 * listener and dropped; otherwise the whole package list is emitted as one item. loadPresetIds
 * wraps the Constants array in a Single.
 */
package com.sysalor.okcut.data;

import com.sysalor.okcut.api.MaterialRepository;
import com.sysalor.okcut.bean.ThemePkg;
import com.sysalor.okcut.interfaces.DataErrorListener;
import com.sysalor.okcut.key.Constants;
import com.sysalor.okcut.manager.RetrofitManager;
import com.sysalor.okcut.util.ListCheckUtils;

import io.reactivex.functions.Predicate;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThemeListRepository {

    private static ThemeListRepository instance;

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static ThemeListRepository getInstance() {
        if (instance == null) {
            synchronized (ThemeListRepository.class) {
                instance = new ThemeListRepository();
            }
        }
        return instance;
    }

    /**
     * 按类型分页获取主题包
     */
    public Observable<List<ThemePkg.DataBean.ThemePackageListBean>> loadThemePackages(String type, int currentPage, int showCount, DataErrorListener dataErrorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("currentPage", "" + currentPage);
        params.put("showCount", "" + showCount);
        MaterialRepository.getInstance().addCommonParams(params);

        // When the check fails the listener is called and the Observable completes without
        // emitting, so callers must handle completion or the listener, not just onNext.
        return RetrofitManager.createService().getThemePackageV1(params)
                .filter((Predicate<ThemePkg>) themePkg -> checkThemePackages(dataErrorListener, themePkg))
                .flatMap((io.reactivex.functions.Function<ThemePkg, ObservableSource<List<ThemePkg.DataBean.ThemePackageListBean>>>) themePkg -> extractPackages(themePkg));
    }

    /**
     * The listener is optional and is called at most once per response, before the filter drops
     * it.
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

    /**
     * Only reached after the check passed, so the data and its package list are non-null here.
     */
    private static ObservableSource extractPackages(ThemePkg themePkg) throws Exception {
        return Observable
                .just((Object) themePkg.getData().getThemePackageList());
    }

    /**
     * 获取预设ID
     */
    public Single<List<Integer>> loadPresetIds() {
        // A new list is built on each subscription.
        return Single.create((SingleOnSubscribe<List<Integer>>) emitter -> queryPresetIds(emitter));
    }

    /**
     * Copies Constants.mallTabTitleRes in order into a boxed list. An empty array yields an empty list.
     */
    private static void queryPresetIds(SingleEmitter emitter) throws Exception {
        List<Integer> presetIds = new ArrayList<>();
        for (int i = 0; i < Constants.mallTabTitleRes.length; i++) {
            presetIds.add(Constants.mallTabTitleRes[i]);
        }
        emitter.onSuccess(presetIds);
    }

}
