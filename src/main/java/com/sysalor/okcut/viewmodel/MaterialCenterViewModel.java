/*
 * Loads material theme packages and preset IDs from ThemeListRepository, doing the work on the io
 * scheduler and delivering results on the main thread.
 */
package com.sysalor.okcut.viewmodel;

import android.annotation.SuppressLint;
import android.arch.lifecycle.ViewModel;

import com.sysalor.okcut.bean.ThemePkg;
import com.sysalor.okcut.data.ThemeListRepository;
import com.sysalor.okcut.interfaces.DataErrorListener;
import com.sysalor.okcut.rx.ActivityBoundObserver;
import com.sysalor.okcut.rx.RxTransformers;

import java.util.List;

public class MaterialCenterViewModel extends ViewModel {

    /**
     * Pushes the loaded page into the given observer; the amount, paging values and error listener
     * go unchanged to the repository.
     */
    public void loadMaterials(String amount, int pageIndex, int pageSize, DataErrorListener mallAppListen,
                              ActivityBoundObserver<List<ThemePkg.DataBean.ThemePackageListBean>> lifecycleObserver) {
        ThemeListRepository.getInstance()
                .loadThemePackages(amount, pageIndex, pageSize, mallAppListen)
                .compose(RxTransformers.ioMainObservable())
                .subscribe(lifecycleObserver);
    }

    @SuppressLint("CheckResult")
    public io.reactivex.Single<List<Integer>> loadMaterialIds() {
        return ThemeListRepository.getInstance()
                .loadPresetIds()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }
}
