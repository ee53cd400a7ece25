/*
 * Loads images for a picker from the device media store one page at a time. It reads either the
 * Materials bucket, or the whole album minus app data, cache and the app's own Materials and
 * Background folders. Each query runs inside an RxJava source on subscription and emits one list.
 * Album queries also create those two folders and keep their paths in instance fields that later
 * calls reuse. Media records whose file is gone are deleted during the scan, and a per-list count
 * of those deletions corrects the next page's offset. Page 0 resets that count, so pages are meant
 * to be requested in order from 0.
 */
package com.sysalor.okcut.data;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.sysalor.okcut.R;
import com.sysalor.okcut.application.App;
import com.sysalor.okcut.bean.GalleryImage;
import com.sysalor.okcut.util.FileUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import debug.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片导入
 */
public class GalleryImageLoader {

    /**
     * Created lazily by getInstance and shared, so the path fields and deletion counters below are
     * common to every caller.
     */
    private static GalleryImageLoader instance;

    private static final Uri externalImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    /**
     * Column order matters, because the selection and the cursor reads refer to columns by index:
     * 0 path, 1 name, 2 date added, 3 MIME type, 4 size, 5 width, 6 height.
     */
    private static final String[] projection = new String[]{
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.ImageColumns.WIDTH,
            MediaStore.Images.ImageColumns.HEIGHT,
            MediaStore.Images.Media._ID};

    /**
     * Set per folder while the album query is prepared. It is false when mkdirs fails, and then
     * the matching path field keeps its previous value, which starts empty.
     */
    private boolean dirReady;
    /**
     * An empty path means no exclusion, since notLike turns an empty path into a condition that is
     * always true.
     */
    private String materialsDir = "";
    private String backgroundDir = "";
    private String appDataPath = "", userDataPath = "", externalAppDataPath = "";
    /**
     * Matched as a substring in three album clauses, so any path containing /cache anywhere is
     * dropped from the album.
     */
    private String cacheDirName = "/cache";
    // Rows deleted while paging shift the later rows back: [1] for the material list, [0] for the album.
    private final int[] removedCount = new int[2];

    public static GalleryImageLoader getInstance() {
        if (instance == null) {
            synchronized (GalleryImageLoader.class) {
                instance = new GalleryImageLoader();
            }
        }
        return instance;
    }

    /**
     * Emits a list holding one built-in sample item of type 3, backed by a drawable rather than a
     * file.
     */
    public Observable<List<GalleryImage>> loadSampleImages() {
        return Observable.create((ObservableOnSubscribe<List<GalleryImage>>) emitter -> emitSampleImages(emitter));
    }

    /**
     * Builds a clause that excludes paths containing the given path, e.g. /sdcard/X gives DATA NOT
     * LIKE '%/sdcard/X%'. An empty path yields 1=1, so the clause can sit in the AND chain without
     * filtering anything.
     */
    private static String notLike(String path) {
        if (TextUtils.isEmpty(path)) return "1=1";
        return projection[0] + " NOT LIKE '%" + path + "%'";
    }

    private static void emitSampleImages(ObservableEmitter emitter) throws Exception {
        List<GalleryImage> sampleImages = new ArrayList<>();
        GalleryImage img = new GalleryImage();
        img.setItemType(3);
        img.setCamera(false);
        img.setOk(false);
        img.setName("img_sample_0");
        img.setResId(R.drawable.img_sample_0);
        sampleImages.add(0, img);
        emitter.onNext(sampleImages);
    }

    /**
     * queryImages  查询图片资源资源
     *
     * @param isMaterials 是否查询素材库
     * @param page        页数
     * @param pagesize    每页数量
     */
    @SuppressLint("SdCardPath")
    public Observable<List<GalleryImage>> queryImages(boolean isMaterials, int page, int pagesize) {
        // emitImages takes pagesize before page, the reverse of this method's parameters.
        return Observable.create((ObservableOnSubscribe<List<GalleryImage>>) emitter -> emitImages(isMaterials, pagesize, page, emitter));
    }

    /**
     * The page is zero-based. The offset is pagesize * page less the rows deleted on earlier pages,
     * so with none deleted pagesize 30 and page 2 skip 60 rows and return rows 61 to 90. The list is emitted once and may be empty.
     */
    private void emitImages(boolean isMaterials, int pagesize, int page, ObservableEmitter emitter) throws Exception {
        List<GalleryImage> imageList = new ArrayList<>();
        String selection = "";
        // Materials keep only the bucket named Materials, one of four image MIME types, and rows
        // with nonzero size, width and height.
        if (isMaterials) { // 获取素材的
            selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME
                    + " = 'Materials' and ("
                    + projection[3] + "='image/webp' or "
                    + projection[3] + "='image/jpeg' or "
                    + projection[3] + "='image/png' or "
                    + projection[3] + "='image/jpg') and "
                    + projection[4] + ">0 and "
                    + projection[5] + ">0 and "
                    + projection[6] + ">0";
        } else {//获取相册资源图
            //素材目录
            dirReady = true;
            // Creates the Materials folder under external storage if it is missing, so its path
            // can be excluded from the album. The flag is reset before each folder, so a failure
            // on one does not block the other.
            File materialsDirTemp = new File(Environment.getExternalStorageDirectory(), "MagiCut/Materials");

            if (!materialsDirTemp.exists()) {
                Logger.log("创建文件夹>>>%s", materialsDirTemp);
                if (!materialsDirTemp.mkdirs()) {
                    Logger.log("创建文件夹失败>>>");
                    dirReady = false;
                }
            }

            if (dirReady && !TextUtils.isEmpty(materialsDirTemp.getAbsolutePath()))
                materialsDir = materialsDirTemp.getAbsolutePath();

            //背景目录
            dirReady = true;

            // Same steps for the Background folder.
            File bgDir = new File(Environment.getExternalStorageDirectory(), "MagiCut/Background");

            if (!bgDir.exists()) {
                Logger.log("创建文件夹>>>%s", bgDir);
                if (!bgDir.mkdirs()) {
                    Logger.log("创建文件夹失败>>>");
                    dirReady = false;
                }
            }

            if (dirReady && !TextUtils.isEmpty(bgDir.getAbsolutePath()))
                backgroundDir = bgDir.getAbsolutePath();

            // These literal prefixes exclude images stored under app data directories. The
            // external app data prefix is set only when the SD card is mounted; otherwise it keeps
            // its earlier value.
            appDataPath = "/data/data/";
            userDataPath = "/data/user/0/";
            if (FileUtils.isSdCardMounted()) {
                externalAppDataPath = Environment.getExternalStorageDirectory() + "/Android/data/";
            }

            //过滤/data/data目录 避免加载不必要的图片
            selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME
                    + " != '' and "
                    + notLike(materialsDir) + " and "//素材目录不显示图片
                    + notLike(backgroundDir) + " and "//背景目录不显示图片

                    + "(" + projection[0] + " NOT LIKE '%" + appDataPath + "%' and "
                    + projection[0] + " NOT LIKE '%" + cacheDirName + "%') and "

                    + "(" + projection[0] + " NOT LIKE '%" + userDataPath + "%' and "
                    + projection[0] + " NOT LIKE '%" + cacheDirName + "%') and "

                    + "(" + notLike(externalAppDataPath) + " and "
                    + projection[0] + " NOT LIKE '%" + cacheDirName + "%') and "

                    + "(" + projection[3] + "='image/webp' or "
                    + projection[3] + "='image/jpeg' or "
                    + projection[3] + "='image/png' or "
                    + projection[3] + "='image/jpg') and "
                    + projection[4] + ">0 and " // ignore 0KB
                    + projection[5] + ">0 and " // ignore 0px
                    + projection[6] + ">0";     // ignore 0px
        }

        // Picks the removedCount slot for this list. Page 0 starts a new scan, so its deletions
        // are counted from zero.
        int list = isMaterials ? 1 : 0;
        if (page == 0) {
            removedCount[list] = 0;
        }
        // Limit and offset are appended to the sort order string, so the provider's ORDER BY
        // clause carries the paging, newest taken first.
        String sortOrderTemp = MediaStore.Images.Media.DATE_TAKEN + " DESC limit " + pagesize
                + " offset " + (pagesize * page - removedCount[list]);
        ContentResolver cr = App.getInstance().getContentResolver();
        Cursor cursor = cr.query(externalImageUri, projection, selection, null, sortOrderTemp);
        // A null cursor returns without calling the emitter, so the subscriber receives no list
        // for this page.
        if (cursor == null) return;
        try {
        while (cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndexOrThrow(projection[0]));
            String name = cursor.getString(cursor.getColumnIndexOrThrow(projection[1]));
            long date = cursor.getLong(cursor.getColumnIndexOrThrow(projection[2]));
            String type = cursor.getString(cursor.getColumnIndex(projection[3]));
            long size = cursor.getLong(cursor.getColumnIndex(projection[4]));
            int width = cursor.getInt(cursor.getColumnIndex(projection[5]));
            int height = cursor.getInt(cursor.getColumnIndex(projection[6]));
            // Rows with an empty path are skipped, neither counted nor deleted.
            if (TextUtils.isEmpty(path))
                continue;
            // Existing files become items. For materials the path must also contain the app folder
            // segment, a second check on top of the bucket name.
            if (FileUtils.isFile(path)) {
                if (!TextUtils.isEmpty(name)) {
                    //获取素材的进行路径过滤
                    if (!isMaterials || path.contains("/MagiCut")) {
                        GalleryImage image = new GalleryImage();
                        image.setItemType(2);
                        image.setCamera(false);
                        image.setOk(false);
                        if (path.contains("/")) {
                            // The directory is the path up to its last slash, e.g.
                            // /storage/emulated/0/DCIM/a.jpg gives /storage/emulated/0/DCIM.
                            image.setDir(path.substring(0, path.lastIndexOf("/")));
                        }
                        image.setPath(path);
                        image.setName(name);
                        image.setDate(date);
                        image.setType(type);
                        image.setSize(size);
                        image.setWidth(width);
                        image.setHeight(height);
                        imageList.add(image);
                    }
                }
            } else {
                // 文件已不存在，从媒体库中移除记录
                String where = MediaStore.Images.Media.DATA + "=?";
                // cr.delete returns the number of rows removed. Adding it here moves the next
                // page's offset back, e.g. two deletions on page 0 of 30 make page 1 start at
                // offset 28 instead of 30.
                removedCount[list] += cr.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where, new String[]{path});
            }
        }
        } finally {
            // Closed in finally, so a failed read or delete still releases the cursor.
            cursor.close();
        }
        emitter.onNext(imageList);
    }
}
