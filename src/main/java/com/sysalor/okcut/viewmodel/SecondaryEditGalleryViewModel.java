package com.sysalor.okcut.viewmodel;

import android.annotation.SuppressLint;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.n;

import com.sysalor.okcut.bean.GalleryImage;
import com.sysalor.okcut.data.GalleryImageLoader;
import com.sysalor.okcut.rx.RxTransformers;
import com.sysalor.okcut.util.CastUtils;

import io.reactivex.m;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages gallery images 18 at a time. Page 0 is preceded by sample images.
 */
public class SecondaryEditGalleryViewModel extends ViewModel {

    private int pageIndex = 0;

    public n<List<GalleryImage>> imageData = new n<>();


    @SuppressLint("CheckResult")
    public void loadImages() {
        m<List<GalleryImage>> obs;
        List<m<List<GalleryImage>>> list = new ArrayList<>();
        // Only page 0 merges samples ahead of the first query result, keeping the list order.
        if (pageIndex == 0) {
            list.add(GalleryImageLoader.getInstance().loadSampleImages());
            list.add(GalleryImageLoader.getInstance().queryImages(true, pageIndex, 18));
            obs = m.a(list, SecondaryEditGalleryViewModel::mergeResults);
        } else {
            obs = GalleryImageLoader.getInstance().queryImages(true, pageIndex, 18);
        }
        obs.a(RxTransformers.ioMainObservable()).b(this::appendPage);
    }

    /**
     * Each element is expected to be a List<GalleryImage>. Samples come first, then queried
     * images.
     */
    private static List mergeResults(Object[] objects) throws Exception {
        List<GalleryImage> combined = new ArrayList<>();
        for (Object object : objects) {
            List<GalleryImage> page = (List<GalleryImage>) CastUtils.cast(object);
            combined.addAll(page);
        }
        return combined;
    }

    private void appendPage(List<GalleryImage> images) throws Exception {
        ++pageIndex;
        imageData.b(images);
    }

    /**
     * Queries with false at the current page index. It advances the same page counter as
     * loadImages.
     */
    @SuppressLint("CheckResult")
    public void refresh() {
        GalleryImageLoader.getInstance()
                .queryImages(false, pageIndex, 18)
                .a(RxTransformers.ioMainObservable())
                .b(this::appendImages);
    }

    private void appendImages(List<GalleryImage> images) throws Exception {
        ++pageIndex;
        imageData.b(images);
    }
}
