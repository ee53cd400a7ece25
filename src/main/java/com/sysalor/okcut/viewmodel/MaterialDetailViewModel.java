/*
 * Fetches one app-list entry for a key and the list from loadYouLikeApps from AppListRepository.
 * Each is fetched on the io scheduler and delivered on the main thread to an
 * ActivityBoundObserver.
 */
package com.sysalor.okcut.viewmodel;

import android.arch.lifecycle.ViewModel;

import com.sysalor.okcut.bean.MaterialBean;
import com.sysalor.okcut.bean.ThemePkg;
import com.sysalor.okcut.data.AppListRepository;
import com.sysalor.okcut.interfaces.DataErrorListener;
import com.sysalor.okcut.rx.ActivityBoundObserver;
import com.sysalor.okcut.rx.RxTransformers;

import java.util.List;

public class MaterialDetailViewModel extends ViewModel {

    public void loadApp(String key, DataErrorListener mallAppListen,
                        ActivityBoundObserver<MaterialBean.ApplistBean> lifecycleObserver) {
        AppListRepository.getInstance()
                .loadApplist(key, mallAppListen)
                .compose(RxTransformers.ioMainObservable())
                .subscribe(lifecycleObserver);
    }

    /**
     * Takes no key; only the error listener goes to the repository with the request.
     */
    public void loadAppList(DataErrorListener mallAppListen,
                            ActivityBoundObserver<List<ThemePkg.DataBean.ThemePackageListBean.ThemeListBean.AppListBean>> lifecycleObserver) {
        AppListRepository.getInstance()
                .loadYouLikeApps(mallAppListen)
                .compose(RxTransformers.ioMainObservable())
                .subscribe(lifecycleObserver);
    }
}
