package com.sysalor.okcut.util;

import com.sysalor.okcut.api.ApiService;
import com.sysalor.okcut.bean.NetImage;
import com.sysalor.okcut.manager.RetrofitManager;
import com.sysalor.okcut.rx.RxTransformers;

import io.reactivex.Observable;
import io.reactivex.Observer;

public class ImageDownloader {

    /**
     * Downloads a community work's two images, the alpha image (yuanicon) to alphaPath and the
     * color image (first piclist entry) to colorPath, in parallel. observer gets true on the main
     * thread once both are written, false when a file could not be written, and onError when a
     * download fails.
     */
    public static void downloadImagePair(NetImage.DataBean.ListBean listBean, String alphaPath, String colorPath,
                                         Observer<Boolean> observer) {
        ApiService service = RetrofitManager.createService();
        Observable<Boolean> alpha = service.downloadFile(listBean.getYuanicon())
                .map(body -> FileUtils.saveStreamAppend(alphaPath, body.byteStream(), false));
        Observable<Boolean> color = service.downloadFile(listBean.getPiclist().get(0))
                .map(body -> FileUtils.saveStreamAppend(colorPath, body.byteStream(), false));
        Observable.zip(alpha, color, (alphaSaved, colorSaved) -> alphaSaved && colorSaved)
                .compose(RxTransformers.ioMainObservable())
                .subscribe(observer);
    }
}
