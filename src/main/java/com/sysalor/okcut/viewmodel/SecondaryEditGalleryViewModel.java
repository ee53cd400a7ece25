/*
 * Loads gallery images from GalleryImageLoader in pages of 18 into imageData. The first loadImages
 * call zips the sample images in front of page 0. Later calls fetch only the page at pageIndex.
 * refresh fetches the page at pageIndex with false instead of true. Each published batch advances
 * pageIndex.
 */
package com.sysalor.okcut.viewmodel;

import android.annotation.SuppressLint;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.MutableLiveData;

import com.sysalor.okcut.bean.GalleryImage;
import com.sysalor.okcut.data.GalleryImageLoader;
import com.sysalor.okcut.rx.RxTransformers;
import com.sysalor.okcut.util.CastUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class SecondaryEditGalleryViewModel extends ViewModel {

    private int pageIndex = 0;

    public MutableLiveData<List<GalleryImage>> imageData = new MutableLiveData<>();


    @SuppressLint("CheckResult")
    public void loadImages() {
        Observable<List<GalleryImage>> obs;
        List<Observable<List<GalleryImage>>> list = new ArrayList<>();
        // Example: the first call merges the samples with page 0 and leaves pageIndex at 1; the
        // next call asks for page 1 alone.
        if (pageIndex == 0) {
            list.add(GalleryImageLoader.getInstance().loadSampleImages());
            list.add(GalleryImageLoader.getInstance().queryImages(true, pageIndex, 18));
            obs = Observable.zip(list, SecondaryEditGalleryViewModel::mergeResults);
        } else {
            obs = GalleryImageLoader.getInstance().queryImages(true, pageIndex, 18);
        }
        // On error the failure is only printed and pageIndex stays put, so calling again retries
        // the same page.
        obs.compose(RxTransformers.ioMainObservable()).subscribe(this::appendPage, Throwable::printStackTrace);
    }

    private static List mergeResults(Object[] objects) throws Exception {
        List<GalleryImage> combined = new ArrayList<>();
        for (Object object : objects) {
            // CastUtils.cast turns each zipped Object back into a list; the order follows the zip
            // list, with the samples first.
            List<GalleryImage> page = (List<GalleryImage>) CastUtils.cast(object);
            combined.addAll(page);
        }
        return combined;
    }

    private void appendPage(List<GalleryImage> images) throws Exception {
        ++pageIndex;
        imageData.setValue(images);
    }

    @SuppressLint("CheckResult")
    public void refresh() {
        GalleryImageLoader.getInstance()
                .queryImages(false, pageIndex, 18)
                .compose(RxTransformers.ioMainObservable())
                .subscribe(this::appendImages, Throwable::printStackTrace);
    }

    private void appendImages(List<GalleryImage> images) throws Exception {
        ++pageIndex;
        // Like appendPage, this publishes only the new batch and moves on to the next page.
        imageData.setValue(images);
    }
}
