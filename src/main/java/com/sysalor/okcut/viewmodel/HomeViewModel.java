/*
 * Loads theme packages and share targets from HomeThemeRepository. Both theme loads run on the io
 * scheduler and deliver on the main thread into an ActivityBoundObserver. Share options come back
 * as a Single for the caller to subscribe to.
 */
package com.sysalor.okcut.viewmodel;

import android.arch.lifecycle.ViewModel;
import android.support.v4.content.ContextCompat;

import com.sysalor.okcut.R;
import com.sysalor.okcut.application.App;
import com.sysalor.okcut.bean.Share;
import com.sysalor.okcut.bean.ShareExportBean;
import com.sysalor.okcut.bean.ThemePkg;
import com.sysalor.okcut.data.HomeThemeRepository;
import com.sysalor.okcut.interfaces.DataErrorListener;
import com.sysalor.okcut.rx.ActivityBoundObserver;
import com.sysalor.okcut.rx.RxTransformers;

import java.util.List;

public class HomeViewModel extends ViewModel {

    public void loadThemes(ActivityBoundObserver<List<ThemePkg.DataBean.ThemePackageListBean>> observer) {
        HomeThemeRepository.getInstance()
                .loadTopThemePackages()
                .compose(RxTransformers.ioMainObservable())
                .subscribe(observer);
    }

    /**
     * Keyed, paged search; the key, page, size and error listener are passed straight to the
     * repository.
     */
    public void loadThemesByKey(String key, int pageIndex, int pageSize, DataErrorListener mallAppListen,
                                ActivityBoundObserver<List<ThemePkg.DataBean.ThemePackageListBean>> observer) {
        HomeThemeRepository.getInstance()
                .loadThemePackages(key, pageIndex, pageSize, mallAppListen)
                .compose(RxTransformers.ioMainObservable())
                .subscribe(observer);
    }

    public io.reactivex.Single<List<ShareExportBean>> loadShareOptions() {
        return HomeThemeRepository.getInstance()
                .loadShareTargets()
                .map(HomeViewModel::appendMoreOption);
    }

    /**
     * Appends the More entry to the end of the received list in place, so that list must be
     * mutable; for example [A, B] becomes [A, B, More].
     */
    private static List appendMoreOption(List<ShareExportBean> components) throws Exception {
        Share share = new Share(ContextCompat.getDrawable(App.getInstance(), R.drawable.ic_more),
                App.getInstance().getString(R.string.more));
        components.add(new ShareExportBean(ShareExportBean.ITEM_MORE, share));
        return components;
    }
}
