/*
 * Manages material files under the app's files directory, split into "local" and "favorite" trees
 * by category name. It maps numeric category ids to folder names, copies or downloads single
 * files, downloads the missing pictures of a MaterialBean, checks whether a material is complete,
 * and keeps the chosen secondary background as JSON in preferences. Network access uses the shared
 * RetrofitManager service, and the public async methods compose their streams with
 * RxTransformers.ioMainObservable(). Folder names made from material ids are cut to ten
 * characters, so the code that builds paths and the code that checks them must cut them the same
 * way.
 */
package com.sysalor.okcut.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntRange;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.SparseArray;

import com.sysalor.okcut.api.MaterialRepository;
import com.sysalor.okcut.application.App;
import com.sysalor.okcut.bean.MaterialBean;
import com.sysalor.okcut.bean.SecondaryBackgroundInfo;
import com.sysalor.okcut.key.Constants;
import com.sysalor.okcut.manager.RetrofitManager;
import com.sysalor.okcut.rx.ActivityBoundObserver;
import com.sysalor.okcut.rx.DownloadObserver;
import com.sysalor.okcut.rx.RxTransformers;
import com.google.gson.Gson;

import debug.log.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import okhttp3.ResponseBody;

public class MaterialFileManager {

    /**
     * 素材文件夹类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MaterialFileType {
        String FAVORITE = "favorite";
        String LOCAL = "local";
    }

    /**
     * Called at the start of every saveFile, so the parent folders for the background category
     * exist in both trees.
     */
    public static void refreshBackgroundFiles(){
        FileUtils.createParentDirs(getFavoritePath(App.getInstance(), "background"));
        FileUtils.createParentDirs(getLocalPath(App.getInstance(), "background"));
    }

    /**
     * Joins with no trailing separator, so "sticker" gives <filesDir>/local/sticker.
     */
    public static String getLocalPath(Context context, String materialName){
        return context.getFilesDir().getAbsolutePath()+ File.separator
            +MaterialFileType.LOCAL+File.separator+materialName;
    }

    public static String getFavoritePath(Context context, String materialName){
        return context.getFilesDir().getAbsolutePath()+ File.separator
            +MaterialFileType.FAVORITE+File.separator+materialName;
    }

    /**
     * Maps category id to folder name and is filled once in the static block.
     */
    public static SparseArray<String> materialNames = new SparseArray<>();

    /**
     * Maps an index in Constants.stickerImageRes to that resource id written as a string.
     */
    public static SparseArray<String> materialIds;

    static {
        //filter: 1, pip: 2, template: 3, fusion: 4, background: 5, sticker: 6, fluorescentPencil: 7, funPencil: 8, watermark: 9, tattoo: 10, frame: 11, emoticon: 12, font: 13, userImage: 14, texture: 15
        materialNames.put(1, "filter");
        materialNames.put(2, "pip");
        materialNames.put(3, "template");
        materialNames.put(4, "fusion");
        materialNames.put(5, "background");
        materialNames.put(6,"sticker");
        materialNames.put(7,"fluorescentPencil");
        materialNames.put(8,"funPencil");
        materialNames.put(9,"watermark");
        materialNames.put(10,"tattoo");
        materialNames.put(11,"frame");
        materialNames.put(12,"emoticon");
        materialNames.put(13,"font");
        materialNames.put(14,"userImage");
        materialNames.put(15,"texture");

        materialIds = new SparseArray<>();
        // Keys run from 0 to length-1, so index i maps to String.valueOf(stickerImageRes[i]).
        for (int i = 0; i < Constants.stickerImageRes.length; i++) {
            materialIds.put(i, String.valueOf(Constants.stickerImageRes[i]));
        }
    }

    public static String getMaterialName(@IntRange(from = 1, to = 14) int categoryId) {
        // An unmapped id returns "" instead of null, so 16 gives "".
        if (TextUtils.isEmpty(materialNames.get(categoryId))) {
            return "";
        }
        return materialNames.get(categoryId);
    }

    /**
     * Returns materialIds, the sticker index map, not materialNames.
     */
    public static SparseArray<String> getMaterialNames() {
        return materialIds;
    }

    /**
     * 保存文件
     */
    @SuppressLint("CheckResult")
    public static void saveFile(String url, String materialName, Consumer<Boolean> consumer) {
        refreshBackgroundFiles();
        // The emitter pushes an inner Observable, and the flatMap after create unwraps it into the
        // single Boolean passed to consumer.
        Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            File file = new File(url);

            Logger.tag("MaterialFileManager").info("保存文件：%s", url);

            if (file.exists()) {
                Logger.tag("MaterialFileManager").info("文件存在复制中。。。");
                // The copy runs at once inside the emitter, and just() only carries its result.
                emitter.onNext(Observable.<Boolean>just(
                    FileUtils.copyFile(url, materialName + File.separator + file.getName())));
            } else {
                Logger.tag("MaterialFileManager").info("文件不存在正在下载。。");
                emitter.onNext(RetrofitManager.createService().downloadFile(url)
                    .flatMap((Function) ((Function<ResponseBody, ObservableSource>) responseBody -> {
                        InputStream inputStream = responseBody.byteStream();
                        Logger.tag("MaterialFileManager").info("下载文件名 %s",getFileName(url));
                        // The response body is written to materialName plus the last segment of
                        // the URL.
                        return Observable.<Boolean>just(
                            FileUtils.saveStreamAppend(materialName+File.separator+getFileName(url), inputStream, false));
                    })));
            }
        }).flatMap((Function) ((Function<Observable, ObservableSource>) booleanObservable -> booleanObservable))
            .compose(RxTransformers.ioMainObservable())
            .subscribe(consumer);
    }


    /**
     * 保存Drawable到指定path
     */
    public static void saveDrawableToFile(@DrawableRes int resId, String path) {
        // resId must point to a bitmap image, because the drawable is cast to BitmapDrawable.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) ContextCompat.getDrawable(App.getInstance(), resId);
        if (bitmapDrawable != null) {
            Bitmap bitmap = bitmapDrawable.getBitmap();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Encodes the bitmap as PNG in memory, where the quality value has no effect, and then
            // streams the bytes to path.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            InputStream sbs = new ByteArrayInputStream(baos.toByteArray());
            FileUtils.saveStreamAppend(path, sbs, false);
        }
    }

    public static boolean fileExists(String path) {
        return FileUtils.deleteFile(path);
    }

    public static String getFileName(String url) {
        if (TextUtils.isEmpty(url)){
            return "";
        }
        // split drops trailing empty parts, so "a/b/c.png" gives "c.png" and "a/b/" gives "b".
        String[] urlSplit = url.split("/");
        return urlSplit[urlSplit.length - 1];
    }

    /**
     * Emits the saved path of each picture that had to be downloaded, in list order.
     */
    public static Observable<String> prepareMaterialDownload(MaterialBean materialBean, String materialFolderName) {
        return Observable.just(materialBean)
                .concatMap((Function<MaterialBean, ObservableSource<? extends String>>) bean -> downloadPictures(materialFolderName, bean));
    }

    private static ObservableSource downloadPictures(String materialFolder, MaterialBean bean) throws Exception {
        // materialFolder is joined to file names with no separator, so it must end in one, as
        // getMaterialFolderPath's result does. The JSON is written before any download starts.
        saveMaterialJson(materialFolder+"data.txt",bean);
        // Only the pictures of the first applist entry are handled, and concatMap downloads them
        // one at a time.
        return Observable.fromIterable(bean.getApplist().get(0).getPiclist())
                .filter((Predicate<MaterialBean.ApplistBean.PicBean>) piclistBean -> isPicMissing(materialFolder, piclistBean))
                .concatMap((Function) ((Function<MaterialBean.ApplistBean.PicBean, ObservableSource>) piclistBean -> downloadPic(materialFolder, piclistBean)));
    }

    private static boolean isPicMissing(String materialFolder, MaterialBean.ApplistBean.PicBean picList) throws Exception {
        String fileName = getFileName(picList.getPic());
        // A picture counts as missing when no file named by its URL's last segment is in the
        // folder.
        return !new File(materialFolder + fileName).exists();
    }

    private static ObservableSource downloadPic(String materialFolder, MaterialBean.ApplistBean.PicBean piclistBean) throws Exception {
        Logger.debug("开始下载 %s", piclistBean.getPic());
        return RetrofitManager.createService().downloadFile(piclistBean.getPic())
                .concatMap((Function) ((Function<ResponseBody, ObservableSource>) responseBody -> writePic(piclistBean, materialFolder, responseBody)));
    }

    private static ObservableSource writePic(MaterialBean.ApplistBean.PicBean piclistBean, String materialFolder, ResponseBody responseBody) throws Exception {
        InputStream inputStream = responseBody.byteStream();
        String fileName = getFileName(piclistBean.getPic());
        String filePath = materialFolder + fileName;
        Logger.tag("MaterialFileManager").info("write path : %s", filePath);
        // Emits the written path, which downloadMaterial's observer receives once for each
        // picture.
        FileUtils.saveStreamAppend(filePath, inputStream, false);
        return Observable.just(materialFolder + fileName);
    }

    public static void downloadMaterial(MaterialBean materialBean, String categoryName, ActivityBoundObserver<String> observer) {
        // The categoryName argument becomes the folder prefix in downloadPictures, so it is joined
        // straight to the file names.
        prepareMaterialDownload(materialBean, categoryName)
            .compose(RxTransformers.ioMainObservable())
            .subscribe(observer);
    }

    public static void downloadFirstPic(MaterialBean materialBean, String categoryName, DownloadObserver<File> observer) {
        // Needs at least one applist entry with at least one picture; get(0) throws on an empty
        // list.
        MaterialBean.ApplistBean.PicBean picBean = materialBean.getApplist().get(0).getPiclist().get(0);
        // The target folder is <filesDir>/local/<categoryName>/<first ten characters of the id>/.
        String msFolderPath = getMaterialFolderPath(materialBean.getApplist().get(0).getId(), categoryName);
        MaterialRepository.getInstance().downloadFile(picBean.getPic(), msFolderPath, getFileName(picBean.getPic()), observer);
    }

    public static String getMaterialFolderPath(String materialFolder, String categoryName) {
        // Longer ids are cut, so "abcdefghijkl" becomes "abcdefghij", and two ids that share those
        // ten characters share one folder.
        if (materialFolder.length() > 10) {
            materialFolder = materialFolder.substring(0,10);
        }
        Logger.tag("MaterialFileManager").debug("materialFolderName: %s",materialFolder);
        return getLocalPath(App.getInstance(), categoryName) + File.separator +  materialFolder + File.separator;
    }

    public static String truncateName(String name) {
        // Uses the same ten-character cut as the folder path builders.
        if (name.length() > 10) {
            return name.substring(0,10);
        } else {
            return name;
        }
    }

    public static String getFavoriteFolderPath(String materialFolder, String categoryName) {
        if (materialFolder.length() > 10) {
            materialFolder = materialFolder.substring(0,10);
        }
        // Uses the same truncation and trailing separator as getMaterialFolderPath, but in the
        // favorite tree.
        return getFavoritePath(App.getInstance(), categoryName) + File.separator +  materialFolder + File.separator;
    }

    public static void saveMaterialJson(String path,MaterialBean object){
        // A new Gson serializes the bean each time, and FileUtils.writeFile writes the result to
        // path.
        FileUtils.writeFile(path,new Gson().toJson(object),false);
    }

    public static SecondaryBackgroundInfo getSecondaryBackgroundInfo(Context context){
        String infoString = PrefUtils.getString("secondary_background_info", "");
        // If nothing has been saved yet, a default SecondaryBackgroundInfo is returned instead of
        // null.
        if (!TextUtils.isEmpty(infoString)) {
            return new Gson().fromJson(infoString, SecondaryBackgroundInfo.class);
        } else {
            return new SecondaryBackgroundInfo();
        }
    }

    public static io.reactivex.Single<Boolean> applySecondaryBackground(Context context, SecondaryBackgroundInfo backgroundInfo){
        // Nothing is copied or saved until the Single is subscribed.
        return io.reactivex.Single.create((io.reactivex.SingleOnSubscribe<Boolean>) e -> applySecondaryBackgroundAsync(backgroundInfo, context, e));
    }

    private static void applySecondaryBackgroundAsync(SecondaryBackgroundInfo backgroundInfo, Context context, io.reactivex.SingleEmitter<Boolean> e) throws Exception {

        // Only image type 3 involves a file; for any other type only the info is saved.
        if (backgroundInfo.getImageType() == 3) {
            String fileName = getFileName(backgroundInfo.getFileUrl());
            // The copy goes to the root of filesDir and is named by the last segment of fileUrl.
            String targetPath = context.getFilesDir().getAbsolutePath() + File.separator + fileName;

            // 文件不存在时复制到应用的 files 目录
            if (!FileUtils.isFile(targetPath)) {
                FileUtils.copyFile(backgroundInfo.getFileUrl(), targetPath);
            }

            // 如果之前保存的背景不是当前选择的，请删除旧背景
            String oldBackgroundInfo = PrefUtils.getString("secondary_background_info", "");
            // The old value is read before the new info is saved below, so it still describes the
            // previous background.
            if (!TextUtils.isEmpty(oldBackgroundInfo)) {
                SecondaryBackgroundInfo backgroundInfoBean = new Gson().fromJson(oldBackgroundInfo, SecondaryBackgroundInfo.class);
                if (backgroundInfoBean.getImageType() == 3) {
                    String oldFileName = getFileName(backgroundInfoBean.getFileUrl());
                    String oldFilePath = context.getFilesDir().getAbsolutePath() + File.separator + oldFileName;
                    // A file is deleted only when its name differs, so choosing the same
                    // background again keeps its file.
                    if (FileUtils.isFile(oldFilePath) && !fileName.equals(oldFileName)) {
                        FileUtils.deleteFile(oldFilePath);
                    }
                }
            }

            String backgroundFile = getFavoritePath(context, "background") + File.separator + fileName;
            File destFile = new File(backgroundFile);
            // A second copy also goes into the favorite background folder, and it is made only
            // once.
            if (!destFile.exists()) {
                FileUtils.copyFile(backgroundInfo.getFileUrl(), backgroundFile);
            }
        }

        // Saved for every image type, and then the Single succeeds with true.
        PrefUtils.saveString("secondary_background_info", new Gson().toJson(backgroundInfo));
        e.onSuccess(true);
    }

    public static Observable<Boolean> isMaterialDownloaded(MaterialBean materialBean) {
        return Observable.create((ObservableOnSubscribe<Boolean>) e -> checkMaterialDownloaded(materialBean, e));
    }

    private static void checkMaterialDownloaded(MaterialBean materialBean, ObservableEmitter<Boolean> e) throws Exception {
        boolean isExisted = true;

        List<MaterialBean.ApplistBean> applistBean = materialBean.getApplist();

        // This holds the category name, not the number, and it forms the same folder path used
        // when downloading.
        String categoryId = MaterialFileManager.getMaterialName(applistBean.get(0).getCategoryid());
        String materialFolderPath = MaterialFileManager.getMaterialFolderPath(materialBean.getApplist().get(0).getId(), categoryId);

        List<MaterialBean.ApplistBean.PicBean> picBeans = materialBean.getApplist().get(0).getPiclist();
        // This compares references; it matches because getMaterialName returns the same interned
        // "pip" literal stored in materialNames.
        if ("pip" == categoryId) {
            // A pip material counts as downloaded when make.xml is found in its folder; its
            // picture files are not checked.
            File[] files = FileUtils.findFiles(new File(materialFolderPath), "make.xml");
            if (files != null && files.length > 0) {
                isExisted = true;
            } else {
                isExisted = false;
            }
        } else {
            // Every other category needs all of its pictures, and the first missing one ends the
            // loop with false, so three pictures with the second missing gives false.
            for (MaterialBean.ApplistBean.PicBean picBean : picBeans) {
                if (!FileUtils.isFile(materialFolderPath + getFileName(picBean.getPic()))) {
                    isExisted = false;
                    break;
                }
            }
        }

        // Emits one value: true only if nothing was found missing.
        e.onNext(isExisted);
    }

    public static void queryMaterialDownloaded(MaterialBean bean, ActivityBoundObserver<Boolean> observer) {
        // Runs the check through ioMainObservable() and delivers the result to the activity-bound
        // observer.
        isMaterialDownloaded(bean)
                .compose(RxTransformers.ioMainObservable())
                .subscribe(observer);
    }
}
