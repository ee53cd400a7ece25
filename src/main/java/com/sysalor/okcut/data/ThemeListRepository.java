package com.sysalor.okcut.data;

import com.sysalor.okcut.api.MaterialRepository;
import com.sysalor.okcut.bean.ThemePkg;
import com.sysalor.okcut.interfaces.DataErrorListener;
import com.sysalor.okcut.key.Constants;
import com.sysalor.okcut.manager.RetrofitManager;
import com.sysalor.okcut.util.ListCheckUtils;

import io.reactivex.d.k;
import io.reactivex.m;
import io.reactivex.p;
import io.reactivex.t;
import io.reactivex.u;
import io.reactivex.w;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Provides the same theme-package paging as HomeThemeRepository, plus a fixed list of preset ids.
 */
public class ThemeListRepository {

    private static ThemeListRepository instance;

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
    public m<List<ThemePkg.DataBean.ThemePackageListBean>> loadThemePackages(String type, int currentPage, int showCount, DataErrorListener dataErrorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("currentPage", "" + currentPage);
        params.put("showCount", "" + showCount);
        MaterialRepository.getInstance().addCommonParams(params);

        return RetrofitManager.createService().getThemePackageV1(params)
                .c((k<ThemePkg>) themePkg -> checkThemePackages(dataErrorListener, themePkg))
                .b((io.reactivex.d.g<ThemePkg, p>) themePkg -> extractPackages(themePkg));
    }

    /**
     * The listener fires exactly when this returns false: a null response, no data, or an empty
     * package list.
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
     * Assumes checkThemePackages returned true for this response; getData() is not rechecked.
     */
    private static p extractPackages(ThemePkg themePkg) throws Exception {
        return m
                .a((Object) themePkg.getData().getThemePackageList());
    }

    /**
     * 获取预设ID
     */
    public t<List<Integer>> loadPresetIds() {
        return t.a((w<List<Integer>>) emitter -> queryPresetIds(emitter));
    }

    /**
     * Copies Constants.mallTabTitleRes in order into a boxed list. An empty array yields an empty list.
     */
    private static void queryPresetIds(u emitter) throws Exception {
        List<Integer> presetIds = new ArrayList<>();
        for (int i = 0; i < Constants.mallTabTitleRes.length; i++) {
            presetIds.add(Constants.mallTabTitleRes[i]);
        }
        emitter.a(presetIds);
    }

}
