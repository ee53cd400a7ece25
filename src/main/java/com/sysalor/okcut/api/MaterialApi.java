package com.sysalor.okcut.api;

import com.sysalor.okcut.bean.MaterialTitleBean;
import com.sysalor.okcut.rx.ActivityBoundObserver;

import java.util.List;

import io.reactivex.Observable;

/**
 * The material calls of the editor and the preload worker; MaterialRepository does the work.
 */
public class MaterialApi {

    private static MaterialApi instance;

    private MaterialApi() {
    }

    public static MaterialApi getInstance() {
        if (instance == null) {
            synchronized (MaterialApi.class) {
                if (instance == null) {
                    instance = new MaterialApi();
                }
            }
        }
        return instance;
    }

    /**
     * The first-level material list of one type, as MaterialRepository.getMaterialTitles.
     */
    public Observable<List<MaterialTitleBean>> getMaterialTitles(@SubjectsType String type) {
        return MaterialRepository.getInstance().getMaterialTitles(type);
    }

    /**
     * The cached font list the text editor shows (the default font, the asset fonts, then the
     * downloaded ones), delivered to observer on the main thread as a List of MaterialBean.
     */
    @SuppressWarnings("unchecked")
    public void loadBackgroundCache(ActivityBoundObserver observer) {
        MaterialRepository.getInstance().loadFontList(observer);
    }
}
