/*
 * Reads images from the device's MediaStore and builds lists for a gallery picker; each Observable
 * does its work when subscribed and emits one list through onNext. queryFolders groups images by
 * bucket into folders and puts an all-images folder in front, whose count is the sum of the bucket
 * counts. queryImages returns one page of images, optionally limited to one bucket, ordered by
 * date taken, newest first. Both use the same filter, excluding paths under the Materials or
 * Background folders, under /data/data/, /data/user/0/ or /cache, and under the external
 * Android/data directory, and keeping only webp, jpeg, png and jpg types. loadSampleImages and
 * loadDefaultImages build fixed lists without querying storage.
 */
package com.sysalor.okcut.data;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.sysalor.okcut.R;
import com.sysalor.okcut.application.App;
import com.sysalor.okcut.bean.GalleryFolder;
import com.sysalor.okcut.bean.GalleryImage;
import com.sysalor.okcut.key.Constants;
import com.sysalor.okcut.util.FileUtils;
import com.sysalor.okcut.util.ListCheckUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GalleryRepository {

    private static GalleryRepository instance;

    /**
     * Column list used by queryImages; queryFolders defines its own local projection that hides
     * this one.
     */
    private static final Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    @SuppressLint("InlinedApi")
    private static final String[] projection = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media._ID
    };

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static GalleryRepository getInstance() {
        if (instance == null) {
            synchronized (GalleryRepository.class) {
                instance = new GalleryRepository();
            }
        }
        return instance;
    }

    /**
     * Runs queryFolders on subscription.
     */
    public Observable<List<GalleryFolder>> loadFolders() {
        return Observable.create((ObservableOnSubscribe<List<GalleryFolder>>) emitter -> queryFolders(emitter));
    }

    private static void queryFolders(ObservableEmitter emitter) throws Exception {

        // Stays empty when no SD card is mounted, and the filter then uses 1=1 in place of the
        // Android/data exclusion.
        String extSdcard = "";
        if (FileUtils.isSdCardMounted()) {
            extSdcard = Environment.getExternalStorageDirectory() + "/Android/data/";
        }

        List<GalleryFolder> folders = new ArrayList<>();

        String column = MediaStore.MediaColumns.BUCKET_DISPLAY_NAME;

        // An aggregate column read back by the name folderSize. Together with the GROUP BY at the
        // end of the selection, it gives one row per bucket carrying that bucket's image count.
        String folderSize = "COUNT(*) AS " + "folderSize";

        String[] projection = new String[]{column, MediaStore.Images.Media.DATA, folderSize};

        // The string closes one more parenthesis than it opens and ends inside "GROUP BY (", so it
        // only forms valid SQL if the provider wraps the selection in parentheses. Keep that
        // balance when editing the filter.
        String selection = MediaStore.Images.Media.DATA
                + " NOT LIKE '%" + FileUtils.getFolderPath("Materials") + "%' and "
                + MediaStore.Images.Media.DATA + " NOT LIKE '%" + FileUtils.getFolderPath("Background") + "%' and "
                + "(" + MediaStore.Images.Media.DATA + " NOT LIKE '%/data/data/%' and " + MediaStore.Images.Media.DATA + " NOT LIKE '%/cache%') and "
                + "(" + MediaStore.Images.Media.DATA + " NOT LIKE '%/data/user/0/%' and " + MediaStore.Images.Media.DATA + " NOT LIKE '%/cache%') and "
                + "(" + (TextUtils.isEmpty(extSdcard) ? "1=1" : MediaStore.Images.Media.DATA + " NOT LIKE '%" + extSdcard + "%'") + " and " + MediaStore.Images.Media.DATA + " NOT LIKE '%/cache%') and "
                + "(" + MediaStore.Images.Media.MIME_TYPE + "=" + "'image/webp'"
                + " or " + MediaStore.Images.Media.MIME_TYPE + "=" + "'image/jpeg'"
                + " or " + MediaStore.Images.Media.MIME_TYPE + "=" + "'image/png'"
                + " or " + MediaStore.Images.Media.MIME_TYPE + "=" + "'image/jpg'" + ")) GROUP BY (" + column;

        @SuppressLint("Recycle") Cursor cursor = App.getInstance().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, null, null);
        assert cursor != null;

        try {
        // One row per bucket; the DATA value is one path from that bucket and becomes its cover
        // image.
        while (cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

            // A cover path ending in .gif drops the whole bucket, and its images are then left out
            // of the total count as well.
            if (path.endsWith(".gif")) {
                continue;
            }

            String name = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME));
            int count = cursor.getInt(cursor.getColumnIndex("folderSize"));

            GalleryFolder folder = new GalleryFolder();
            folder.setCount(count);
            folder.setName(name);
            folder.setCoverImagePath(path);
            // A null bucket name gets the album icon; only the name CAMERA, in any letter case,
            // gets the camera icon.
            switch (name == null ? "" : name.toUpperCase()) {
                case "CAMERA":
                    folder.setIcon(R.drawable.ic_gallery_folder_camera);
                    break;
                default:
                    folder.setIcon(R.drawable.ic_gallery_folder_album);
                    break;
            }

            // Only the cover path is tested: the folder counts as external SD when that path
            // contains EXTSDCARD in any case.
            if (path.toUpperCase().contains("EXTSDCARD")) {
                folder.setExtSd(true);
            } else {
                folder.setExtSd(false);
            }
            folders.add(folder);
        }
        } finally {
            cursor.close();
        }

        // Example: buckets Camera with 120 images and Screenshots with 30 give the all folder a
        // count of 150.
        int totalCount = 0;

        for (GalleryFolder allCount : folders) {
            totalCount += allCount.getCount();
        }

        GalleryFolder allFolder = new GalleryFolder();
        allFolder.setName(App.getInstance().getString(R.string.app_all));
        allFolder.setIcon(R.drawable.ic_gallery_folder_album);
        allFolder.setParentPath("");
        allFolder.setExtSd(false);
        allFolder.setCount(totalCount);

        // The all folder borrows the first bucket's cover. With no buckets it has no cover and a
        // count of 0 but is still added.
        if (ListCheckUtils.isNotEmpty(folders)) {
            allFolder.setCoverImagePath(folders.get(0).getCoverImagePath());
        }
        // Inserted at index 0 so the all entry leads the list.
        folders.add(0, allFolder);
        emitter.onNext(folders);
    }

    /**
     * page is zero-based. The arguments are passed in queryImages' parameter order, with pageSize
     * before page.
     */
    public Observable<List<GalleryImage>> loadImages(String folderName, int page, int pageSize) {
        return Observable.create((ObservableOnSubscribe<List<GalleryImage>>) emitter -> queryImages(folderName, pageSize, page, emitter));
    }

    private static void queryImages(String folderName, int pageSize, int page, ObservableEmitter emitter) throws Exception {

        String extSdcard = "";
        if (FileUtils.isSdCardMounted()) {
            extSdcard = Environment.getExternalStorageDirectory() + "/Android/data/";
        }

        //条件为图片的类型
        String selection;
        String[] selectionArgs = null;
        // A null or empty folderName means all buckets except rows whose bucket name is empty;
        // otherwise the name is bound as a selection argument.
        if (TextUtils.isEmpty(folderName)) {
            selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " != ''" + " and ";
        } else {
            selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ? and ";
            selectionArgs = new String[]{folderName};
        }

        // Same exclusions and type list as queryFolders but without GROUP BY, so the parentheses
        // here balance.
        selection = selection
                + MediaStore.Images.Media.DATA + " NOT LIKE '%" + FileUtils.getFolderPath("Materials") + "%' and "
                + MediaStore.Images.Media.DATA + " NOT LIKE '%" + FileUtils.getFolderPath("Background") + "%' and "
                + "(" + MediaStore.Images.Media.DATA + " NOT LIKE '%/data/data/%' and " + MediaStore.Images.Media.DATA + " NOT LIKE '%/cache%') and "
                + "(" + MediaStore.Images.Media.DATA + " NOT LIKE '%/data/user/0/%' and " + MediaStore.Images.Media.DATA + " NOT LIKE '%/cache%') and "
                + "(" + (TextUtils.isEmpty(extSdcard) ? "1=1" : MediaStore.Images.Media.DATA + " NOT LIKE '%" + extSdcard + "%'") + " and " + MediaStore.Images.Media.DATA + " NOT LIKE '%/cache%') and "
                + "(" + MediaStore.Images.Media.MIME_TYPE + "=" + "'image/webp'"
                + " or " + MediaStore.Images.Media.MIME_TYPE + "=" + "'image/jpeg'"
                + " or " + MediaStore.Images.Media.MIME_TYPE + "=" + "'image/png'"
                + " or " + MediaStore.Images.Media.MIME_TYPE + "=" + "'image/jpg'" + ")";

        //排序语句
        String sortOrder = MediaStore.Images.Media.DATE_TAKEN + " DESC limit " + pageSize + " offset " + (page * pageSize);

        // Paging rides on the sort order as LIMIT pageSize OFFSET page * pageSize. Example: page 2
        // with pageSize 30 skips 60 rows and returns rows 61 to 90.
        @SuppressLint("Recycle") Cursor cursor = App.getInstance().getContentResolver().query(imageUri, projection, selection, selectionArgs, sortOrder);

        // A null cursor returns without emitting anything.
        if (cursor == null) {
            return;
        }

        List<GalleryImage> images = new ArrayList<>();

        while (cursor.moveToNext()) {
            // 获取图片的路径
            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            // 获取图片名称
            String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
            // 获取图片时间
            long date = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED));
            //获取图片类型
            String type = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
            //获取图片大小
            long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
            //获取图片宽度
            int width = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
            //获取图片高度
            int height = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));

            // Rows without a path or display name are skipped, so a page may hold fewer than
            // pageSize images.
            if (TextUtils.isEmpty(path) || TextUtils.isEmpty(name)) {
                continue;
            }

            GalleryImage image = new GalleryImage();
            // Item type 2 marks an image from storage; sample images use 3.
            image.setItemType(2);
            image.setCamera(false);

            // The directory is everything before the last slash; a path without a slash leaves dir
            // unset.
            if (path.contains("/")) {

                String dir = path.substring(0, path.lastIndexOf("/"));

                image.setDir(dir);
            }

            image.setPath(path);
            image.setName(name);
            image.setDate(date);
            image.setType(type);
            image.setSize(size);
            image.setWidth(width);
            image.setHeight(height);

            images.add(image);
        }

        cursor.close();

        emitter.onNext(images);
    }

    public Observable<List<GalleryImage>> loadSampleImages() {
        return Observable.create((ObservableOnSubscribe<List<GalleryImage>>) emitter -> querySampleImages(emitter));
    }

    /**
     * Builds one type-3 item for each entry of Constants.sampleImageRes, named img_sample_1 upward
     * and holding a resource id instead of a path.
     */
    private static void querySampleImages(ObservableEmitter emitter) throws Exception {
        List<GalleryImage> sampleImages = new ArrayList<>();
        for (int i = 0; i < Constants.sampleImageRes.length; i++) {
            GalleryImage sampleImage = new GalleryImage();
            sampleImage.setItemType(3);
            sampleImage.setName("img_sample_" + (i + 1));
            sampleImage.setResId(Constants.sampleImageRes[i]);
            sampleImages.add(sampleImage);
        }
        emitter.onNext(sampleImages);
    }

    public Observable<List<GalleryImage>> loadDefaultImages() {
        return Observable.create((ObservableOnSubscribe<List<GalleryImage>>) emitter -> queryDefaultImages(emitter));
    }

    /**
     * Emits two fixed items built with 0 and 1. Arrays.asList returns a fixed-size list, so adding
     * to it or removing from it throws.
     */
    private static void queryDefaultImages(ObservableEmitter emitter) throws Exception {
        List<GalleryImage> defaultImages = Arrays.asList(
                new GalleryImage(0),
                new GalleryImage(1)
        );
        emitter.onNext(defaultImages);
    }

}
