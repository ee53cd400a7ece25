/*
 * Supplies paged gallery images for the folder the user selects. selectFolder cancels any running
 * load, resets the page and publishes the folder, which feeds folderNameLive and folderInfoLive
 * through switchMap. loadImages reads the folder name and asks the repository for 19 images at the
 * current page. On the first page of the all-images view it also zips camera, recent and extra
 * images in ahead of them. Each result goes to imageData as only the newly loaded items and
 * advances the page.
 */
package com.sysalor.okcut.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.MutableLiveData;

import com.sysalor.okcut.R;
import com.sysalor.okcut.application.App;
import com.sysalor.okcut.bean.GalleryFolder;
import com.sysalor.okcut.bean.GalleryImage;
import com.sysalor.okcut.data.GalleryRepository;
import com.sysalor.okcut.rx.RxTransformers;
import com.sysalor.okcut.util.ListCheckUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class GalleryViewModel extends ViewModel {

    /**
     * Zero-based page of the next load; appendPage advances it and selectFolder resets it.
     */
    private int pageIndex = 0;

    public MutableLiveData<GalleryFolder> folderData = new MutableLiveData<>();

    public MutableLiveData<List<GalleryImage>> imageData = new MutableLiveData<>();

    public LiveData<String> folderNameLive;

    public LiveData<String> folderInfoLive;

    private boolean includeCamera;

    private boolean includeRecent;

    private ArrayList<GalleryImage> extraImages;

    private Disposable loadDisposable;

    public GalleryViewModel(boolean includeCamera, boolean includeRecent, ArrayList<GalleryImage> extraImages) {
        this.includeCamera = includeCamera;
        this.includeRecent = includeRecent;
        this.extraImages = extraImages;

        // Each folder change yields a new single-value LiveData. A switchMap result follows
        // folderData only while it has an active observer.
        folderNameLive = Transformations.switchMap(folderData, GalleryViewModel::folderName);
        folderInfoLive = Transformations.switchMap(folderData, GalleryViewModel::folderInfo);
    }

    private static LiveData folderName(GalleryFolder folder) {
        MutableLiveData<String> lv = new MutableLiveData<>();
        lv.setValue(folder.getName());
        return lv;
    }

    private static LiveData folderInfo(GalleryFolder folder) {
        MutableLiveData<String> lv = new MutableLiveData<>();
        String info =
                folder.getName() + " - " + folder.getCount() + " " + App.getInstance().getString(R.string.gallery_13);
        lv.setValue(info);
        return lv;
    }

    /**
     * Load the next page of images of the selected folder
     */
    public void loadImages() {
        String folderName;
        // Precondition: a folder has been selected and folderNameLive is observed; otherwise its
        // value is null. The localized all-images name becomes an empty folder name for the
        // repository.
        if (folderNameLive.getValue().equals(App.getInstance().getString(R.string.app_all))) {
            folderName = "";
        } else {
            folderName = folderNameLive.getValue();
        }
        Observable<List<GalleryImage>> obs;
        // Extras are added only on page 0 of the all-images view, so they show once at the top and
        // never in folder views or later pages.
        if (pageIndex == 0 && "".equals(folderName)) {
            List<Observable<?>> list = new ArrayList<>();
            if (includeCamera) {
                list.add(GalleryRepository.getInstance().loadDefaultImages());
            }
            if (includeRecent) {
                list.add(GalleryRepository.getInstance().loadSampleImages());
            }
            if (ListCheckUtils.isNotEmpty(extraImages)) {
                // Emit the whole list as one item
                list.add(Observable.just((Object) extraImages));
            }
            list.add(GalleryRepository.getInstance().loadImages(folderName, pageIndex, 19));
            // zip waits for one list from every source and merges them in the order they were
            // added. Example: camera on, recent off and two extras give the default images, then
            // the two extras, then the first page.
            obs = Observable.zip(list, GalleryViewModel::mergeResults);
        } else {
            obs = GalleryRepository.getInstance().loadImages(folderName, pageIndex, 19);
        }

        // The disposable is kept so selectFolder can drop a load still in flight. Errors are only
        // printed and pageIndex stays the same, so calling again retries the page.
        loadDisposable = obs.compose(RxTransformers.ioMainObservable()).subscribe(this::appendPage, Throwable::printStackTrace);
    }

    private static List mergeResults(Object[] objects) throws Exception {
        List<GalleryImage> combined = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            // Every zipped item is a List of GalleryImage, including the extras wrapped whole by
            // Observable.just.
            List<GalleryImage> page = (List<GalleryImage>) objects[i];
            combined.addAll(page);
        }
        return combined;
    }

    /**
     * Receives and publishes new gallery images page via LiveData.
     */
    private void appendPage(List<GalleryImage> images) throws Exception {
        ++pageIndex;
        // imageData carries just this batch, not the accumulated list, so an observer must keep
        // earlier batches itself to show every page.
        imageData.setValue(images);
    }

    /**
     * Get gallery folders
     */
    public Observable<List<GalleryFolder>> loadFolders() {
        // No schedulers are applied here; the caller picks threads and handles the result.
        return GalleryRepository.getInstance().loadFolders();
    }

    /**
     * Select a folder
     */
    public void selectFolder(GalleryFolder folder) {
        // Reset page index on folder selection
        if (loadDisposable != null) {
            // Disposing first stops a result for the old folder from being published under the new
            // one.
            loadDisposable.dispose();
        }
        pageIndex = 0;
        folderData.setValue(folder);
    }


}
