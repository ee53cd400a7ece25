/*
 * Builds GalleryViewModel instances carrying the camera, recent and extra-image options, which a
 * no-argument constructor could not receive.
 */
package com.sysalor.okcut.viewmodel;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

import com.sysalor.okcut.bean.GalleryImage;

import java.util.ArrayList;

public class GalleryViewModelFactory extends ViewModelProvider.NewInstanceFactory {

    private boolean includeCamera;

    private boolean includeRecent;

    private ArrayList<GalleryImage> extraImages;

    public GalleryViewModelFactory(boolean includeCamera, boolean includeRecent, ArrayList<GalleryImage> extraImages) {
        this.includeCamera = includeCamera;
        this.includeRecent = includeRecent;
        this.extraImages = extraImages;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // The requested class is ignored and the cast is unchecked, so this factory fits only
        // requests for GalleryViewModel.
        return (T) new GalleryViewModel(includeCamera, includeRecent, extraImages);
    }
}
