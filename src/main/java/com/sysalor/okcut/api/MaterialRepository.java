/*
 * Builds the app's server requests and assembles the material lists (filters, backgrounds, fonts,
 * frames, fusion, templates, picture-in-picture, stickers) that editing screens show, as RxJava
 * observables. Most list loaders zip a list built from bundled resources or assets with a list
 * read from downloaded folders, where each folder holds a data.txt JSON MaterialBean, and a static
 * merge helper joins the two. Network calls share the parameters from addCommonParams, and the
 * user id saved by uploadUserInfo is sent by later calls. State is shared through preferences
 * keys: loadBackgroundCache writes the cache that getBackgroundTitles reads, and
 * recordStickerClick rewrites the history that getHistoryStickers reads. The instance bitmap
 * fields link aiCutImage to saveAiCutResult, so one cutout must finish before the next starts.
 */
package com.sysalor.okcut.api;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.SparseArray;

import com.sysalor.okcut.R;
import com.sysalor.okcut.ad.DownloadAd;
import com.sysalor.okcut.application.App;
import com.sysalor.okcut.bean.AiCutImageBean;
import com.sysalor.okcut.bean.GalleryImage;
import com.sysalor.okcut.bean.HistoryStickerBean;
import com.sysalor.okcut.bean.MaterialBean;
import com.sysalor.okcut.bean.MaterialDataBean;
import com.sysalor.okcut.bean.MaterialTitleBean;
import com.sysalor.okcut.bean.NetImage;
import com.sysalor.okcut.bean.NetImageSubject;
import com.sysalor.okcut.bean.NetImageSubjectPkg;
import com.sysalor.okcut.bean.UploadBean;
import com.sysalor.okcut.bean.UserBean;
import com.sysalor.okcut.bean.Version;
import com.sysalor.okcut.manager.RetrofitManager;
import com.sysalor.okcut.rx.ActivityBoundObserver;
import com.sysalor.okcut.rx.DownloadObserver;
import com.sysalor.okcut.rx.RxTransformers;
import com.sysalor.okcut.rx.RxUtils;
import com.sysalor.okcut.key.Constants;
import com.sysalor.okcut.util.BitmapUtils;
import com.sysalor.okcut.util.DeviceUtils;
import com.sysalor.okcut.util.FileUtils;
import com.sysalor.okcut.util.ListCheckUtils;
import com.sysalor.okcut.util.MaterialFileManager;
import com.sysalor.okcut.util.PrefUtils;
import com.sysalor.okcut.util.ScreenUtils;
import com.google.gson.Gson;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.wysaid.nativePort.CGEFaceTracker;
import debug.log.Logger;

/**
 * 素材资源工厂类
 */

public class MaterialRepository {

    /**
     * Single shared instance, created by getInstance on first use; the private constructor stops
     * other code from building another.
     */
    private static MaterialRepository instance = null;

    private MaterialRepository() {
    }

    /**
     * Returns the shared instance, creating it only while the field is still null, so every caller
     * works on the same fields, including the cutout bitmaps.
     */
    public static MaterialRepository getInstance() {
        if (instance == null) {
            instance = new MaterialRepository();
        }
        return instance;
    }

    /**
     * Adds the shared request fields used by most calls here: app type, channel, locale, language,
     * OS version, stored user id and app version code. A null map is ignored. Because put replaces
     * values, any of these keys the caller set earlier is overwritten, so callers must add their
     * own fields under other names.
     */
    public void addCommonParams(Map<String, String> paramsMap) {
        if (paramsMap == null) {
            return;
        }
        // ADsupport is always sent as an empty string.
        paramsMap.put("ADsupport", "");
        paramsMap.put("appType", "11");
        paramsMap.put("batchId", DeviceUtils.getChannel());
        paramsMap.put("country", DeviceUtils.getLocaleString());
        paramsMap.put("language", DeviceUtils.getLanguage());
        paramsMap.put("languagecode", DeviceUtils.getLocaleString());
        paramsMap.put("pver", DeviceUtils.getSystemVersion());
        // Read from preferences on every call; until uploadUserInfo has saved an id, the default
        // empty string is sent.
        paramsMap.put("userid", PrefUtils.getString("userid", ""));
        paramsMap.put("vercode", DeviceUtils.getAppVersionCode() + "");
    }


    /**
     * Registers the device: identifiers, screen size and build details plus the common fields go
     * to createUserId, and the id in the reply is stored for later requests.
     */
    public void uploadUserInfo() {
        final Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("androidid", DeviceUtils.getAndroidId());
        paramsMap.put("gaid", PrefUtils.getString("gaid", ""));
        paramsMap.put("resolution", ScreenUtils.getScreenSize());
        paramsMap.put("phonemodel", Build.MODEL);
        paramsMap.put("phonebrand", Build.BRAND);
        paramsMap.put("phoneversion", Build.VERSION.RELEASE);
        paramsMap.put("phonemac", DeviceUtils.getWlanMac());
        addCommonParams(paramsMap);
        Observable ob = RetrofitManager.createService().createUserId(paramsMap);
        RxUtils.subscribeIoMain(ob, new ActivityBoundObserver() {
            @Override
            public void onNext(Object o) {
                // The observer is raw, so the reply is cast to UserBean here; a reply of another
                // type would throw ClassCastException.
                handleUser((UserBean) o);
            }

            // A null reply or one without data leaves the stored user id and the app channel
            // unchanged.
            private void handleUser(UserBean o) {
                if (o == null) {
                    return;
                }
                if (o.getData() == null) {
                    return;
                }
                String userId = o.getData().getUserid();
                // Saved under "userid" so that later addCommonParams calls send it, and also set
                // as the app channel, which aiCutImage puts into the upload file name and
                // uploadLogs sends as userid.
                PrefUtils.saveString("userid", userId);
                App.getInstance().setChannel(userId);
            }
        });
    }

    /**
     * Sends the same device fields as uploadUserInfo to activateUser; the observer is a plain
     * ActivityBoundObserver, so the reply is not handled here.
     */
    public void uploadDeviceInfo() {

        final Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("androidid", DeviceUtils.getAndroidId());
        paramsMap.put("gaid", PrefUtils.getString("gaid", ""));
        paramsMap.put("resolution", ScreenUtils.getScreenSize());
        paramsMap.put("phonemodel", Build.MODEL);
        paramsMap.put("phonebrand", Build.BRAND);
        paramsMap.put("phoneversion", Build.VERSION.RELEASE);
        paramsMap.put("phonemac", DeviceUtils.getWlanMac());
        addCommonParams(paramsMap);
        Observable ob = RetrofitManager.createService().activateUser(paramsMap);
        RxUtils.subscribeIoMain(ob, new ActivityBoundObserver<>());
    }


    /**
     * Downloads url and passes the body to the subscriber's writeToFile, which chooses the target
     * from fileUrl and fileName; the File it returns is what the subscriber's onNext receives. The
     * request is subscribed on the io scheduler; the second observeOn directly follows the first,
     * so the write in map runs on the computation scheduler, and the result is delivered on the
     * Android main thread.
     */
    public void downloadFile(@NonNull String url, final String fileUrl, String fileName, final DownloadObserver<File> subscriber) {
        RetrofitManager.createService().downloadFile(url)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.computation())
                .map(responseBody -> convertResponse(subscriber, fileUrl, fileName, responseBody))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    /**
     * Delegates the write to the observer; any exception from writeToFile passes through map and
     * ends the stream with onError instead of onNext.
     */
    private static File convertResponse(DownloadObserver<File> subscriber, String fileUrl, String fileName, ResponseBody responseBody) throws Exception {
        return subscriber.writeToFile(responseBody, fileUrl, fileName);
    }

    /**
     * Sends only subject id, page size and page number. Common fields are not added here, and the
     * Observable is returned unsubscribed, so the caller chooses the schedulers.
     */
    public Observable<NetImage> getNetImage(String subject_id, String showCount, String currentPage) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("subject_id", subject_id);
        paramsMap.put("showCount", showCount);
        paramsMap.put("currentPage", currentPage);
        return RetrofitManager.createService().getAppList(paramsMap);
    }

    /*-------------------------------------素材------------------------------------*/

    /**
     * 获取素材一级列表
     *
     * @param type 素材类型
     */
    public Observable<List<MaterialTitleBean>> getMaterialTitles(final @SubjectsType String type) {
        // Sends the material type and the common fields to getComprehensiveMaterials. The map is
        // raw-typed and sized 16.
        Map<String, String> paramsMap = new HashMap(16);
        paramsMap.put("type", type);
        addCommonParams(paramsMap);
        // Unwraps the reply to its data list. flatMap with Observable.just emits that single list,
        // so each reply gives one emission of the whole title list.
        Observable observable = RetrofitManager.createService().getComprehensiveMaterials(paramsMap).flatMap((io.reactivex.functions.Function<MaterialDataBean,
                    ObservableSource<List<MaterialTitleBean>>>) r -> extractSubjectList(r));
        return observable;
    }

    /**
     * Reads data.list; a reply without data throws NullPointerException inside flatMap, which
     * reaches the subscriber as onError.
     */
    private static ObservableSource extractSubjectList(MaterialDataBean dataBean) throws Exception {
        return Observable.just((Object) dataBean.getData().getList());
    }


    /*-------------------------------------替换背景------------------------------------*/

    /**
     * 替换背景一级列表拉取
     */
    public Observable<List<MaterialTitleBean>> getBackgroundTitles() {
        // A cache stored by loadBackgroundCache takes priority: when it is present no request is
        // made, and only an empty value falls back to fetching the "tihuanbeijing" titles.
        String cacheStr = PrefUtils.getString("sp_background_material_cache", "");
        Observable observable = null;
        if (!TextUtils.isEmpty(cacheStr)) {
            MaterialDataBean cache = new Gson().fromJson(cacheStr, MaterialDataBean.class);
            // The cache is parsed and unwrapped right away in this method body, not inside the
            // stream, so a stored value without data throws to the caller of getBackgroundTitles
            // instead of reaching onError.
            observable = Observable.just((Object) cache.getData().getList());
        } else {
            observable = getMaterialTitles("tihuanbeijing");
        }
        // Splits the title list into single titles so each can be checked against disk; toList at
        // the end puts them back into one list.
        Observable m = observable.flatMap((io.reactivex.functions.Function<List<MaterialTitleBean>, ObservableSource>)
                    list -> wrapList(list));
        // concatMap handles one title at a time and keeps the incoming order, so the rebuilt list
        // matches the server or cache order.
        Observable observableA = m.concatMap(new io.reactivex.functions.Function<MaterialTitleBean, ObservableSource<MaterialTitleBean>>() {
                    @Override
                    public ObservableSource<MaterialTitleBean> apply(MaterialTitleBean o) throws Exception {
                        // The local background folder is listed again for every title, so folders
                        // added while the stream runs are seen by later titles.
                        final String localPath = MaterialFileManager.getLocalPath(App.getInstance(), "background");
                        File localPathFile = new File(localPath);
                        List<String> materialNames = Arrays.asList(localPathFile.list());
                        for (MaterialBean materialBean : o.getSubjects()) {
                            if (ListCheckUtils.isNotEmpty(materialBean.getApplist())) {
                                // A subject is matched to a folder named by truncateName of its
                                // first applist entry's id; subjects with an empty applist are
                                // passed through unchanged.
                                String materialName = MaterialFileManager.truncateName(materialBean.getApplist().get(0).getId());
                                if (materialNames.contains(materialName)) {
                                    Logger.debug("Local Background 存在该文件夹 %s", materialName);
                                    File directory = new File(localPathFile.getAbsolutePath() + File.separator + materialName + File.separator);
                                    String[] subNames = directory.list();
                                    List<String> currFiles = Arrays.asList(subNames);

                                    if (ListCheckUtils.isNotEmpty(materialBean.getApplist())) {
                                        List<String> serverFiles = new ArrayList<>();
                                        //检查本地文件完整性
                                        for (MaterialBean.ApplistBean.PicBean pic : materialBean.getApplist().get(0).getPiclist()) {
                                            // Each pic's expected file is the folder plus
                                            // getFileName of the pic's address. When the file
                                            // exists, the pic is pointed at the local path, so
                                            // display uses the disk copy, and the name is counted.
                                            String filePath = directory.getAbsolutePath() + File.separator + MaterialFileManager.getFileName(pic.getPic());
                                            Logger.debug("Local Background picLocalPath %s", filePath);
                                            if (FileUtils.isFile(filePath)) {
                                                serverFiles.add(MaterialFileManager.getFileName(pic.getPic()));
                                                pic.setPic(filePath);
                                            }
                                        }
                                        // needDownload is true when fewer pics are on disk than
                                        // the first entry lists. For example, 9 listed and 7 found
                                        // gives 7 < 9, so true; all 9 found gives false.
                                        materialBean.setNeedDownload(serverFiles.size() < materialBean.getApplist().get(0).getPiclist().size());
                                        boolean currFilesFullServer = currFiles.containsAll(serverFiles);
                                        Logger.debug("Local Background 包含完整的图片数据 %s :", currFilesFullServer);
                                    }
                                    // data.txt in the folder holds the MaterialBean saved with the
                                    // download. Its themeadlock replaces the value from the server
                                    // unless it is 1, so any other stored value, such as 0, wins
                                    // over the server's setting.
                                    StringBuilder builder = FileUtils.readFile(localPath + File.separator + materialName + File.separator + "data.txt", "UTF-8");
                                    if (builder != null) {
                                        MaterialBean m = new Gson().fromJson(builder.toString(), MaterialBean.class);

                                        if (m.getThemeadlock() != 1) {
                                            materialBean.setThemeadlock(m.getThemeadlock());
                                        }
                                    }
                                    Logger.debug("Local themeAd %s", materialBean.getThemeadlock());
                                } else {
                                    // With no folder for this subject nothing has been downloaded
                                    // yet, so it is marked for download.
                                    materialBean.setNeedDownload(true);
                                    Logger.debug("Local Background 不存在该文件夹 %s", materialName);
                                }
                            }
                        }
                        // Emits the same title object, now changed in place with local paths and
                        // flags.
                        return Observable.just(o);
                    }
                });
        // toList emits once, after the source completes, so callers get one list holding every
        // title.
        return observableA.toList().toObservable();
    }

    /**
     * Emits each element of the list as its own item; raw types let it serve any element type.
     */
    private static ObservableSource wrapList(List list) throws Exception {
        return Observable.fromIterable(list);
    }

    /**
     * Builds one "local filter" title from parallel arrays: index i of photoFilterIconRes,
     * photoFilterFileNames, photoFilterImageRes, bgHexColors, photoFilterCodes, lbdKeys and the
     * local_filter_name string array all describe one filter. Each must be at least as long as
     * photoFilterIconRes, or the index exception reaches onError. One title is emitted and
     * onComplete is not called.
     */
    public Observable<MaterialTitleBean> getLocalFilterMaterials() {
        return Observable.create(new ObservableOnSubscribe<MaterialTitleBean>() {
            @Override
            public void subscribe(ObservableEmitter<MaterialTitleBean> emitter) throws Exception {
                MaterialTitleBean localFilterTitle = new MaterialTitleBean();
                // The title and every subject share id "0001", and subjectTitlePosition 0 ties
                // each filter to this first title.
                localFilterTitle.setSubjectBaoId("0001");
                localFilterTitle.setSubjectBaoTitle(App.getInstance().getString(R.string.Local_filter));
                localFilterTitle.setSubjectBaoDescription(App.getInstance().getString(R.string.Local_filter));
                localFilterTitle.setSelected(true);

                String[] resources = App.getInstance().getResources().getStringArray(R.array.local_filter_name);

                List<MaterialBean> materialBeans = new ArrayList<>();
                for (int i = 0; i < Constants.photoFilterIconRes.length; i++) {
                    int iconRes = Constants.photoFilterIconRes[i];
                    String filterName = Constants.photoFilterFileNames[i];   //本地滤镜文件名
                    MaterialBean materialBean = new MaterialBean();
                    MaterialBean.ApplistBean appBean = new MaterialBean.ApplistBean();
                    // Type 1 is the value this class gives to materials built from bundled
                    // resources; downloaded folder materials get 3 and the origin filter 0.
                    appBean.setMaterialSourceType(1);
                    appBean.setLocalMaterialResId(Constants.photoFilterImageRes[i]);
                    appBean.setLocalMaterialShowIconResId(iconRes);
                    appBean.setColor(Constants.bgHexColors[i]);
                    appBean.setName(resources[i]);
                    // imageFullName holds the filter file name; mergeFilters joins it to the
                    // favorite folder path to test whether this filter is in favorites.
                    appBean.setImageFullName(filterName);
                    appBean.setId(Constants.photoFilterCodes[i]);
                    appBean.setCategoryid(1);
                    List<MaterialBean.ApplistBean> beans = new ArrayList<>();
                    beans.add(appBean);
                    materialBean.setSubjectBaoId("0001");
                    materialBean.setSubjectTitlePosition(0);
                    materialBean.setApplist(beans);
                    materialBean.setSubjectBaoDescription(Constants.lbdKeys[i]);

                    materialBeans.add(materialBean);
                }

                localFilterTitle.setSubjects(materialBeans);
                emitter.onNext(localFilterTitle);
            }
        });
    }

    /**
     * 获取本地背景数据
     */
    public Observable<MaterialTitleBean> getLocalBackgrounds() {
        // Lists the subfolders of the local background path. The folders "local01" and "local02"
        // are built straight from their .webp files with fixed descriptions. Any other folder
        // needs a readable data.txt and exactly 9 .webp files to be listed. Order follows
        // File.list, which does not sort.
        return Observable.create(new ObservableOnSubscribe<MaterialTitleBean>() {
            @Override
            public void subscribe(ObservableEmitter<MaterialTitleBean> emitter) throws Exception {
                String localPath = MaterialFileManager.getLocalPath(App.getInstance(), "background");
                File localPathFile = new File(localPath);
                String[] subNames = localPathFile.list();

                MaterialTitleBean localBackgroundTitle = new MaterialTitleBean();
                localBackgroundTitle.setSubjectBaoTitle(App.getInstance().getString(R.string.local));
                localBackgroundTitle.setSubjectBaoDescription(localBackgroundTitle.getSubjectBaoTitle());

                List<MaterialBean> materialBeans = new ArrayList<>();


                // list returns null when the path is missing or not a directory; the check turns
                // that case into an empty subject list instead of an exception.
                if (subNames != null && subNames.length > 0) {
                    for (String subName : subNames) {
                        File currDirectory = new File(localPath + File.separator + subName);

                        if ("local01".equals(subName) || "local02".equals(subName)) {
                            MaterialBean materialBean = new MaterialBean();
                            if (("local01".equals(subName))) {
                                materialBean.setSubjectBaoDescription(App.getInstance().getString(R.string.Architecture_around_the_world));
                            } else {
                                materialBean.setSubjectBaoDescription(App.getInstance().getString(R.string.Landscapes_around_the_world));
                            }
                            MaterialBean.ApplistBean applistBean = new MaterialBean.ApplistBean();


                            // Only names ending in ".webp" are kept, so other files in the folder
                            // never become pics.
                            File[] bgFiles = currDirectory.listFiles((dir, name) -> acceptLocalBackgroundFile(dir, name));
                            List<MaterialBean.ApplistBean.PicBean> picBeans = new ArrayList<>();

                            for (File bgFile : bgFiles) {
                                // Both constructor arguments get the same absolute path, so the
                                // pic and its second value point at one file.
                                picBeans.add(new MaterialBean.ApplistBean.PicBean(bgFile.getAbsolutePath(), bgFile.getAbsolutePath()));
                            }

                            // The id is the folder name, so these two entries are identified as
                            // "local01" and "local02".
                            applistBean.setId(subName);
                            applistBean.setPiclist(picBeans);

                            materialBean.setApplist(Arrays.asList(applistBean));

                            materialBeans.add(materialBean);
                        } else {
                            // Other folders are downloaded backgrounds described by their
                            // data.txt; a folder where readFile gives null is skipped.
                            StringBuilder builder = FileUtils.readFile(localPath + File.separator + subName + File.separator + "data.txt", "UTF-8");
                            if (builder != null) {
                                MaterialBean materialBean = new Gson().fromJson(builder.toString(), MaterialBean.class);
                                // The files are already on disk, so download flags are cleared and
                                // themeadlock is set to 0 for these entries.
                                materialBean.setNeedDownload(false);
                                materialBean.setDownloading(false);
                                materialBean.setThemeadlock(0);

                                File[] bgFiles = currDirectory.listFiles((dir, name) -> acceptBackgroundFile(dir, name));
                                // A downloaded background is listed only with exactly 9 webp
                                // files: a folder with 8 or with 10 is skipped, and no later check
                                // touches it.
                                if (bgFiles.length != 9) {
                                    continue;
                                }
                                List<MaterialBean.ApplistBean.PicBean> picBeans = new ArrayList<>();

                                for (File bgFile : bgFiles) {
                                    picBeans.add(new MaterialBean.ApplistBean.PicBean(bgFile.getAbsolutePath(), bgFile.getAbsolutePath()));
                                    Logger.tag("Background").info(bgFile.getAbsolutePath());
                                }
                                Logger.tag("Background").info("---------------------");

                                // Keeps the first applist entry read from data.txt, with its id
                                // and other fields, but replaces its pic list with the local
                                // files; wrapping it alone drops any further entries.
                                MaterialBean.ApplistBean applistBean = materialBean.getApplist().get(0);
                                applistBean.setPiclist(picBeans);

                                materialBean.setApplist(Arrays.asList(applistBean));

                                materialBeans.add(materialBean);
                            }
                        }
                    }
                }
                localBackgroundTitle.setSubjects(materialBeans);
                emitter.onNext(localBackgroundTitle);
            }
        });
    }

    /**
     * Accepts names ending in ".webp"; the test is case-sensitive, so ".WEBP" files are ignored.
     */
    private static boolean acceptLocalBackgroundFile(File dir, String name) {
        return name.endsWith(".webp");
    }

    /**
     * Same rule as acceptLocalBackgroundFile, used for downloaded background folders.
     */
    private static boolean acceptBackgroundFile(File dir, String name) {
        return name.endsWith(".webp");
    }

    /**
     * 获取收藏背景数据
     */
    @SuppressLint("CheckResult")
    public Observable<MaterialTitleBean> getFavoriteBackgrounds() {
        // Every file in the favorite background folder, whatever its extension, becomes a pic of
        // one subject under one title. A missing or empty folder still gives that title with one
        // subject whose pic list is empty, so callers never get an empty subject list.
        return Observable.create(new ObservableOnSubscribe<MaterialTitleBean>() {
            @Override
            public void subscribe(ObservableEmitter<MaterialTitleBean> emitter) throws Exception {
                String favoritePath = MaterialFileManager.getFavoritePath(App.getInstance(), "background");
                File favoritePathFile = new File(favoritePath);
                File[] files = favoritePathFile.listFiles();

                MaterialTitleBean favoriteTitle = new MaterialTitleBean();
                favoriteTitle.setSubjectBaoTitle(App.getInstance().getString(R.string.edit_filter_favorite));
                favoriteTitle.setSubjectBaoDescription(favoriteTitle.getSubjectBaoTitle());

                MaterialBean materialBean = new MaterialBean();
                materialBean.setSubjectTitle(App.getInstance().getString(R.string.edit_filter_favorite));

                List<MaterialBean> materialBeans = new ArrayList<>();

                MaterialBean.ApplistBean applistBean = new MaterialBean.ApplistBean();
                List<MaterialBean.ApplistBean.PicBean> picBeans = new ArrayList<>();
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        picBeans.add(new MaterialBean.ApplistBean.PicBean(file.getAbsolutePath(), file.getAbsolutePath()));
                    }
                }
                applistBean.setPiclist(picBeans);
                materialBean.setApplist(Arrays.asList(applistBean));
                materialBeans.add(materialBean);

                favoriteTitle.setSubjects(materialBeans);
                emitter.onNext(favoriteTitle);
            }

        });
    }

    /*-------------------------------------本地素材抠图------------------------------------*/
    public void aiCutImage(GalleryImage subject, Bitmap srcBitmap, long timestamp,
                           ActivityBoundObserver<AiCutImageBean> observer) {
        // Runs in three stages: save a scaled copy of the image, upload it with a signed form,
        // then write the cutout files in doOnNext before the observer sees the reply. The caller's
        // srcBitmap is recycled during the first stage, so it must not be used after this call.
        RxUtils.subscribeIoMain(Observable.create((ObservableOnSubscribe<File>) emitter -> {
                    // Keeps a mutable full-size copy for saveAiCutResult's matting; it has to be
                    // made before the recycle below.
                    backupBitmap = srcBitmap.copy(srcBitmap.getConfig(), true);
                    sourceBitmap = BitmapUtils.scaleToLimit(srcBitmap);
                    // Records the size of the scaled bitmap that is uploaded.
                    imageWidth = sourceBitmap.getWidth();
                    imageHeight = sourceBitmap.getHeight();
                    if (!srcBitmap.isRecycled()) {
                        srcBitmap.recycle();
                    }
                    // Stored with the bitmaps on the instance; later code in this chain reads the
                    // method parameter, which holds the same value.
                    this.timestamp = timestamp;
                    String path = App.getInstance().getFilesDir()
                            + File.separator + "aicut";
                    File directory = new File(path);
                    if (!directory.exists()) {
                        directory.mkdirs();
                    }
                    // Every call writes to the same aicut/temp.webp, so each upload file replaces
                    // the last one.
                    path = path + File.separator + "temp.webp";
                    // The gallery item now points at the saved file instead of a drawable
                    // resource.
                    subject.setPath(path);
                    subject.setResId(0);
                    BitmapUtils.saveBitmap(sourceBitmap, path, Bitmap.CompressFormat.WEBP);
                    File file = new File(path);
                    emitter.onNext(file);
                }).flatMap((io.reactivex.functions.Function<File, ObservableSource<AiCutImageBean>>)
                        file -> {
                            // Form fields: qv is the app version code, qut the current time in
                            // seconds, qid a random id, qsign a signature over qut and qid, then
                            // the upload name and the file itself.
                            MultipartBody.Builder builder = new MultipartBody.Builder()
                                    .setType(MultipartBody.FORM);
                            builder.addFormDataPart("qv", DeviceUtils.getAppVersionCode() + "");
                            String qut = System.currentTimeMillis() + "";
                            // Drops the last three characters of the millisecond count, leaving
                            // whole seconds; a 13-character value becomes its first 10 characters.
                            qut = qut.substring(0, qut.length() - 3);
                            builder.addFormDataPart("qut", qut);
                            // A UUID string has 36 characters with four dashes; removing them
                            // leaves 32 hex characters.
                            String qid = UUID.randomUUID().toString().replace("-", "");
                            builder.addFormDataPart("qid", qid);
                            // A native tracker is created only to compute qsign from qut followed
                            // by qid, and is released right after.
                            CGEFaceTracker faceDetectTracker = CGEFaceTracker.createFaceTracker();
                            String qsign = faceDetectTracker.getSessionKey(qut + qid);
                            builder.addFormDataPart("qsign", qsign);
                            faceDetectTracker.release();
                            builder.addFormDataPart("imageFileName",
                                    App.getInstance().getChannel() + "_" + timestamp + ".webp");
                            RequestBody body = RequestBody.create(MediaType.parse("app/octet-stream"), file);
                            builder.addFormDataPart("imagefile", file.getName(), body);
                            List<MultipartBody.Part> parts = builder.build().parts();
                            return RetrofitManager.createService().uploadImageForDetection(parts);
                        }).doOnNext((io.reactivex.functions.Consumer<AiCutImageBean>) aiCutImageBean -> {
                    // doOnNext runs before the observer's onNext, so the result files are written
                    // before the screen gets the bean; an exception here reaches the observer as
                    // onError.
                    saveAiCutResult(aiCutImageBean);
                }), observer);
    }

    /**
     * These fields carry one cutout from aiCutImage to saveAiCutResult. Because the instance is
     * shared, a second aiCutImage started before the first reply is saved replaces backupBitmap
     * and sourceBitmap.
     */
    private long timestamp = 0;
    private Bitmap backupBitmap;
    /**
     * tempBitmapA and tempBitmapB are recycled and cleared by aiRetouch whenever they hold a valid
     * bitmap.
     */
    private Bitmap sourceBitmap, tempBitmapA, tempBitmapB;
    private int imageWidth, imageHeight;

    /**
     * Decodes the returned image to picturecut/cutedbmp and loads it as the subject. The native
     * tracker then builds an alpha mask from a copy of backupBitmap and the subject, saves it as
     * alphabmp, and overwrites cutedbmp with the foreground cut from backupBitmap. A null reply is
     * ignored.
     */
    private void saveAiCutResult(AiCutImageBean aiCutResult) throws Exception {
        if (aiCutResult == null) {
            return;
        }
        String aiCutSuccess = "1";
        if (aiCutSuccess.equals(aiCutResult.getSuccess())) {
            return;
        }
        String destPath = App.getInstance().getFilesDir() + "/picturecut";
        File directory = new File(destPath);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        destPath = destPath + "/cutedbmp";
        BitmapUtils.decodeBase64ToFile(aiCutResult.getImageData(), destPath);
        Bitmap subjectBitmap = BitmapUtils.decodeSampledFile(App.getInstance(), destPath);
        Bitmap srcBitmap = BitmapUtils.copyBitmap(backupBitmap);
        CGEFaceTracker faceDetectTracker = CGEFaceTracker.createFaceTracker();
        Bitmap alphaBitmap = faceDetectTracker.autoMatting(App.getInstance(), srcBitmap, subjectBitmap);
        // Takes the folder part of destPath: ".../picturecut/cutedbmp" is cut at its last "/" to
        // ".../picturecut", then "/alphabmp" is appended.
        String alphaPath = destPath.substring(0, destPath.lastIndexOf("/")) + "/alphabmp";
        BitmapUtils.saveBitmap(alphaBitmap, alphaPath, Bitmap.CompressFormat.WEBP);
        // Uses backupBitmap directly, so it must still be valid here; it is recycled only further
        // down.
        Bitmap foreBitmap = faceDetectTracker.getForeground(backupBitmap, alphaBitmap);
        // Overwrites the decoded reply at the same path, so cutedbmp ends up holding the locally
        // matted foreground, stored as WEBP although the name has no extension.
        BitmapUtils.saveBitmap(foreBitmap, destPath, Bitmap.CompressFormat.WEBP);
        if (srcBitmap != null && !srcBitmap.isRecycled()) {
            srcBitmap.recycle();
        }
        // Recycles backupBitmap and sourceBitmap as well, so the next cutout needs a new
        // aiCutImage call before anything can be saved.
        if (backupBitmap != null && !backupBitmap.isRecycled()) {
            backupBitmap.recycle();
        }
        if (subjectBitmap != null && !subjectBitmap.isRecycled()) {
            subjectBitmap.recycle();
        }
        if (alphaBitmap != null && !alphaBitmap.isRecycled()) {
            alphaBitmap.recycle();
        }
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
        }
        faceDetectTracker.release();
    }

    /**
     * Inpaints imageBmp where contourBmp marks, using the native tracker, and saves the result as
     * PNG at aiRetouch/retouchedbmp. Both input bitmaps are recycled afterwards, so the caller
     * must not reuse them.
     */
    public void aiRetouch(Bitmap imageBmp, Bitmap contourBmp, long timestamp, ActivityBoundObserver<String> observer) {
        RxUtils.subscribeIoMain(Observable.create((ObservableOnSubscribe<String>) emitter -> {
            // The empty string is what the observer receives when inpaint returns null and nothing
            // is saved.
            String outPath = "";
            String destPath = App.getInstance().getFilesDir() + File.separator + "aiRetouch";
            File directory = new File(destPath);
            if (!directory.exists()) {
                directory.mkdirs();
            }
            destPath = destPath + "/retouchedbmp";
            CGEFaceTracker faceDetectTracker = CGEFaceTracker.createFaceTracker();
            Bitmap pngBitmap = faceDetectTracker.inpaint(imageBmp, contourBmp);
            faceDetectTracker.release();
            if (pngBitmap != null) {
                // The same file name is used on every call, so each result replaces the previous
                // one.
                BitmapUtils.saveBitmap(pngBitmap, destPath, Bitmap.CompressFormat.PNG);
                outPath = destPath;
            }
            // The temp fields are recycled and set to null; the two parameters are only recycled,
            // since clearing them here would not reach the caller.
            if (BitmapUtils.isValidBitmap(tempBitmapA)) {
                tempBitmapA.recycle();
                tempBitmapA = null;
            }
            if (BitmapUtils.isValidBitmap(tempBitmapB)) {
                tempBitmapB.recycle();
                tempBitmapB = null;
            }
            if (BitmapUtils.isValidBitmap(contourBmp)) {
                contourBmp.recycle();
            }
            if (BitmapUtils.isValidBitmap(imageBmp)) {
                imageBmp.recycle();
            }
            emitter.onNext(outPath);
        }), observer);
    }

    /**
     * Sends the type and paging values as strings, plus the common fields, and subscribes the
     * given observer through subscribeIoMain.
     */
    public void getNetImageSubjectPkgs(String type, int currentPage, int showCount, ActivityBoundObserver<NetImageSubjectPkg> observer) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("type", type);
        paramsMap.put("currentPage", currentPage + "");
        paramsMap.put("showCount", showCount + "");
        addCommonParams(paramsMap);
        Observable ob = RetrofitManager.createService().getMaterialPackages(paramsMap);
        RxUtils.subscribeIoMain(ob, observer);
    }

    /**
     * Same paging fields as getNetImageSubjectPkgs, but the id goes under "subjectbao_id" and
     * schedulers come from RxTransformers.ioMainObservable.
     */
    public void getNetImageSubjects(String subject_id, int currentPage, int showCount, ActivityBoundObserver<NetImageSubject> observer) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("subjectbao_id", subject_id);
        paramsMap.put("currentPage", currentPage + "");
        paramsMap.put("showCount", showCount + "");
        addCommonParams(paramsMap);
        Observable ob = RetrofitManager.createService().getSubjectList(paramsMap);
        ob.compose(RxTransformers.ioMainObservable())
                .subscribe(observer);
    }

    /*-----------------------------------------------素材编辑---------------------------------------*/

    public Observable<List<MaterialBean>> loadMaterialsFromFolder(String materialType) {
        // Reads every subfolder of the type's local path that holds a data.txt, oldest folder
        // first. A material is kept when its first applist entry has at least one pic on disk, and
        // those pics are pointed at their local files. The list is emitted once, empty when the
        // folder is missing or empty.
        return Observable.create(new ObservableOnSubscribe<List<MaterialBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<MaterialBean>> emitter) throws Exception {
                String baseDir = MaterialFileManager.getLocalPath(App.getInstance(), materialType);
                File baseFile = new File(baseDir);
                Logger.tag("material").info(baseDir);
                File[] resourceNames = baseFile.listFiles();
                List<MaterialBean> materialBeans = new ArrayList<>();
                if (resourceNames != null && resourceNames.length > 0) {
                    List<File> resourceNamesList = Arrays.asList(resourceNames);
                    // Returns the sign of the difference instead of casting it to int: a gap of
                    // 3,000,000,000 ms would overflow an int and could flip the order. The result
                    // is oldest first.
                    Collections.sort(resourceNamesList, (o1, o2) -> {
                        long diff = o1.lastModified() - o2.lastModified();
                        if (diff > 0) {
                            return 1;
                        } else if (diff == 0) {
                            return 0;
                        } else {
                            return -1;
                        }
                    });
                    for (File resFileName : resourceNamesList) {
                        String materialPath = resFileName.getAbsolutePath() + File.separator + "data.txt";

                        if (FileUtils.isFile(materialPath)) {
                            StringBuilder builder = FileUtils.readFile(materialPath, "UTF-8");
                            if (builder != null) {
                                MaterialBean materialBean = new Gson().fromJson(builder.toString(), MaterialBean.class);
                                if (materialBean != null && ListCheckUtils.isNotEmpty(materialBean.getApplist())) {
                                    MaterialBean.ApplistBean appBean = materialBean.getApplist().get(0);
                                    // Type 3 marks a material read from a downloaded folder; the
                                    // merge helpers set it again on the same entries.
                                    appBean.setMaterialSourceType(3);
                                    List<MaterialBean.ApplistBean.PicBean> picBeans = appBean.getPiclist();

                                    List<MaterialBean.ApplistBean.PicBean> localBeans = new ArrayList<>();

                                    for (MaterialBean.ApplistBean.PicBean picBean : picBeans) {
                                        String fileName = MaterialFileManager.getFileName(picBean.getPic());
                                        // The folder path is joined to the file name without
                                        // adding a separator, so getMaterialFolderPath must return
                                        // a path that ends in one.
                                        String fileDir = MaterialFileManager.getMaterialFolderPath(appBean.getId(), materialType);
                                        boolean isExist = FileUtils.isFile(fileDir + fileName);
                                        if (isExist) {
                                            picBean.setPic(fileDir + fileName);  //拼接本地路径，显示本地路径
                                            localBeans.add(picBean);
                                        }
                                    }
                                    // The flag is true when at least one pic was found on disk;
                                    // materials with none are left out of the list.
                                    boolean isEmpty = ListCheckUtils.isNotEmpty(localBeans);
                                    if (isEmpty) {
                                        materialBeans.add(materialBean);
                                    }
                                }
                            }
                        }
                    }
                    emitter.onNext(materialBeans);
                } else {
                    emitter.onNext(materialBeans);
                }
            }


        });
    }

    /**
     * Each entry under assets/fonts becomes one material: id and name are the file name, and the
     * single pic is the asset path "fonts/<name>". One list is emitted.
     */
    public Observable<List<MaterialBean>> getFontMaterials() {//加载assets目录下的字体文件
        return Observable.create(new ObservableOnSubscribe<List<MaterialBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<MaterialBean>> emitter) throws Exception {
                List<MaterialBean> materialBeans = new ArrayList<>();
                String[] files = App.getInstance().getAssets().list("fonts/");
                for (int i = 0; i < files.length; i++) {
                    String fullName = "fonts/" + files[i];
                    MaterialBean materialBean = new MaterialBean();
                    MaterialBean.ApplistBean appBean = new MaterialBean.ApplistBean();
                    appBean.setId(files[i]);
                    appBean.setPiclist(Arrays.asList(new MaterialBean.ApplistBean.PicBean(fullName, fullName)));
                    appBean.setName(files[i]);
                    materialBean.setApplist(Arrays.asList(appBean));
                    materialBeans.add(materialBean);
                }
                emitter.onNext(materialBeans);
            }
        });
    }

    /**
     * Each source emits one list and zip pairs their first items, so the observer gets one merged
     * list: the default font, then bundled fonts, then downloaded fonts.
     */
    public void loadFontList(ActivityBoundObserver<List<MaterialBean>> observer) {
        Observable.<List<MaterialBean>, List<MaterialBean>, List<MaterialBean>>zip(getFontMaterials(), loadMaterialsFromFolder("font"), (r1, r2) -> mergeFonts(r1, r2))
                .compose(RxTransformers.ioMainObservable())
                .subscribe(observer);
    }

    /**
     * Puts a selected default-font entry first, whose pic holds the marker "DEFAULT_FONT" instead
     * of a path. With 3 asset fonts and 2 downloaded ones the list has 6 items, the default at
     * index 0.
     */
    private static List mergeFonts(List r1, List r2) throws Exception {
        List<MaterialBean> materialBeans = new ArrayList<>();
        //添加默认字体文件
        MaterialBean defaultMaterialBean = new MaterialBean();
        MaterialBean.ApplistBean defaultAppBean = new MaterialBean.ApplistBean();
        defaultAppBean.setId("fontdefault0001");
        defaultAppBean.setName(App.getInstance().getString(R.string.app_default));
        defaultAppBean.setPiclist(Arrays.asList(new MaterialBean.ApplistBean.PicBean("DEFAULT_FONT", "DEFAULT_FONT")));
        defaultMaterialBean.setApplist(Arrays.asList(defaultAppBean));
        defaultMaterialBean.setSelected(true);
        materialBeans.add(defaultMaterialBean);
        materialBeans.addAll(r1);
        materialBeans.addAll(r2);
        return materialBeans;
    }

    /**
     * 加载本地素材
     *
     * @param icons     本地素材图标
     * @param resources 本地素材
     */
    public Observable<List<MaterialBean>> getLocalMaterials(final @DrawableRes int[] icons, final @DrawableRes int[] resources) {
        // icons and resources are parallel arrays; resources must be at least as long as icons, or
        // the index exception goes to onError. Each id is the resource number as text, and only
        // the first item starts selected.
        return Observable.create(new ObservableOnSubscribe<List<MaterialBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<MaterialBean>> emitter) throws Exception {
                List<MaterialBean> materialBeans = new ArrayList<>();

                for (int i = 0; i < icons.length; i++) {
                    MaterialBean materialBean = new MaterialBean();
                    MaterialBean.ApplistBean appBean = new MaterialBean.ApplistBean();

                    appBean.setLocalMaterialResId(resources[i]);
                    appBean.setId(String.valueOf(resources[i]));
                    appBean.setLocalMaterialShowIconResId(icons[i]);
                    appBean.setMaterialSourceType(1);

                    materialBean.setSelected(false);
                    if (i == 0) {
                        materialBean.setSelected(true);
                    }

                    // The description is "RBD" plus the index, so the third entry gets "RBD2".
                    materialBean.setSubjectBaoDescription("RBD" + i);

                    materialBean.setApplist(Arrays.asList(appBean));
                    materialBeans.add(materialBean);
                }

                emitter.onNext(materialBeans);
            }
        });
    }

    /**
     * 拉取相框编辑使用数据
     */
    public void loadFrameList(ActivityBoundObserver<List<MaterialBean>> observer) {
        // Zips the bundled frames with the downloaded "frame" folder; since each source emits
        // once, the observer gets one list.
        Observable.<List<MaterialBean>, List<MaterialBean>, List<MaterialBean>>zip(getLocalMaterials(Constants.frameIconRes, Constants.frameImageRes), loadMaterialsFromFolder("frame"),
                (r1, r2) -> mergeFrames(r1, r2))
                .compose(RxTransformers.ioMainObservable())
                .subscribe(observer);
    }

    /**
     * Gives bundled frames colors by index from frameBgHexColors, which must have at least as many
     * entries as there are bundled frames. Downloaded entries get type 3. The first list is
     * extended in place and returned.
     */
    private static List mergeFrames(List r1, List r2) throws Exception {
        String[] hexColor = Constants.frameBgHexColors;
        for (int i = 0; i < r1.size(); i++) {
            MaterialBean materialBean = (MaterialBean) r1.get(i);
            MaterialBean.ApplistBean applistBean = materialBean.getApplist().get(0);
            applistBean.setColor(hexColor[i]);
        }

        for (Object o : r2) {
            MaterialBean materialBean = (MaterialBean) o;
            MaterialBean.ApplistBean applistBean = materialBean.getApplist().get(0);
            applistBean.setMaterialSourceType(3);
        }
        r1.addAll(r2);
        return r1;
    }

    /**
     * 拉取合图编辑使用数据
     */
    public void loadFusionList(ActivityBoundObserver<List<MaterialBean>> observer) {
        // Same pairing as loadFrameList with the fusion resources and the "fusion" folder.
        Observable.<List<MaterialBean>, List<MaterialBean>, List<MaterialBean>>zip(getLocalMaterials(Constants.fusionFgIconRes, Constants.fusionFgImageRes),
                loadMaterialsFromFolder("fusion"), (r1, r2) -> mergeFusions(r1, r2))
                .compose(RxTransformers.ioMainObservable())
                .subscribe(observer);
    }

    /**
     * Like mergeFrames but without colors: downloaded entries get type 3 and are appended to the
     * bundled list in place.
     */
    private static List mergeFusions(List r1, List r2) throws Exception {
        for (Object o : r2) {
            MaterialBean materialBean = (MaterialBean) o;
            MaterialBean.ApplistBean applistBean = materialBean.getApplist().get(0);
            applistBean.setMaterialSourceType(3);
        }
        r1.addAll(r2);
        return r1;
    }

    /**
     * 拉去模板编辑素材
     */
    public void loadTemplateList(ActivityBoundObserver<List<MaterialBean>> observer) {
        // Same pairing as loadFrameList for templates; the merge gives bundled templates colors by
        // index from templateBgHexColors.
        Observable.zip(getLocalMaterials(Constants.templateIconRes, Constants.templateImageRes),
                loadMaterialsFromFolder("template"),
                new io.reactivex.functions.BiFunction<List<MaterialBean>, List<MaterialBean>, List<MaterialBean>>() {
                    @Override
                    public List<MaterialBean> apply(List<MaterialBean> localTemplate, List<MaterialBean> serverTemplate) throws Exception {
                        return mergeTemplates(localTemplate, serverTemplate);
                    }

                    // templateBgHexColors must have at least as many entries as there are bundled
                    // templates, or setColor fails with an index exception that reaches onError.
                    private List<MaterialBean> mergeTemplates(List<MaterialBean> localTemplate, List<MaterialBean> serverTemplate) throws Exception {
                        String[] hexColor = Constants.templateBgHexColors;
                        for (int i = 0; i < localTemplate.size(); i++) {
                            MaterialBean materialBean = (MaterialBean) localTemplate.get(i);
                            MaterialBean.ApplistBean applistBean = materialBean.getApplist().get(0);
                            applistBean.setColor(hexColor[i]);
                        }

                        for (MaterialBean materialBean : serverTemplate) {
                            MaterialBean.ApplistBean applistBean = materialBean.getApplist().get(0);
                            applistBean.setMaterialSourceType(3);
                        }
                        localTemplate.addAll(serverTemplate);
                        return localTemplate;
                    }
                })
                .compose(RxTransformers.ioMainObservable())
                .subscribe(observer);
    }

    /*-----------------------------------------------美图模块---------------------------------------*/

    /**
     * 拉取美图滤镜数据
     */
    public Observable<List<MaterialBean>> getFilterMaterials() {
        // Takes the subjects of the local filter title and zips them with the downloaded "filter"
        // folder; the Observable is returned unsubscribed.
        return Observable.zip(getLocalFilterMaterials().map(r -> getSubjectList(r)), loadMaterialsFromFolder("filter"),
                (r1, r2) -> mergeFilters(r1, r2));
    }

    /**
     * Unwraps the single local filter title to its subject list so it can be zipped with the
     * folder list.
     */
    private static List getSubjectList(MaterialTitleBean r) throws Exception {
        return r.getSubjects();
    }

    /**
     * Builds the filter list: an "origin" entry with type 0 first, then local filters, then
     * downloaded ones. Any filter whose file is also in the filter favorites folder is left out
     * here.
     */
    private static List mergeFilters(List r1, List r2) throws Exception {
        List<MaterialBean> materialBeans = new ArrayList<>();
        MaterialBean originMaterial = new MaterialBean();
        List<MaterialBean.ApplistBean> appBeans = new ArrayList<>();
        MaterialBean.ApplistBean appBean = new MaterialBean.ApplistBean();
        appBean.setMaterialSourceType(0);
        appBean.setId("origin");
        appBeans.add(appBean);
        originMaterial.setSubjectBaoDescription(App.getInstance().getString(R.string.origin));
        originMaterial.setApplist(appBeans);
        materialBeans.add(originMaterial);

        for (Object o : r1) {   //本地滤镜
            MaterialBean bean = (MaterialBean) o;
            MaterialBean.ApplistBean applistBean = bean.getApplist().get(0);
            // The favorite copy of a local filter is looked for at its favorite folder path plus
            // imageFullName; if it exists, the filter is not listed here.
            String filterFileName = MaterialFileManager.getFavoriteFolderPath(applistBean.getId(), "filter") + applistBean.getImageFullName();
            if (FileUtils.isFile(filterFileName)) {//有收藏本地滤镜,将收藏的本地滤镜从本地滤镜中移除
                continue;
            } else {
                materialBeans.add(bean);
            }
        }

        for (Object o : r2) {
            MaterialBean bean = (MaterialBean) o;
            MaterialBean.ApplistBean applistBean = bean.getApplist().get(0);
            // An exact "#FFFFFF" is replaced by "#FF039082"; any other value, including lowercase
            // "#ffffff", is kept.
            applistBean.setColor("#FFFFFF".equals(applistBean.getColor()) ? "#FF039082" : applistBean.getColor());
            MaterialBean.ApplistBean.PicBean picBean = applistBean.getPiclist().get(0);
            // Downloaded filters are matched by the file name of their first pic inside their
            // favorite folder.
            String filterFileName = MaterialFileManager.getFavoriteFolderPath(applistBean.getId(), "filter") + MaterialFileManager.getFileName(picBean.getPic());
            if (FileUtils.isFile(filterFileName)) {//有收藏美图下载的滤镜
                continue;
            } else {
                materialBeans.add(bean);
            }
        }
        return materialBeans;
    }

    /*-----------------------------------------------画中画模块---------------------------------------*/

    /**
     * 获取本地素材
     */
    public Observable<List<MaterialBean>> getPipMaterials() {
        // Each folder under assets/pip becomes one material whose pic points at
        // "pip/<folder>/resource/make.xml". Only "local_res_0" and "local_res_1" get icons, from
        // pipImageRes[0] and pipImageRes[1].
        return Observable.create(new ObservableOnSubscribe<List<MaterialBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<MaterialBean>> emitter) throws Exception {
                List<MaterialBean> materialBeans = new ArrayList<>();
                String[] files = App.getInstance().getAssets().list("pip");
                for (int i = 0; i < files.length; i++) {
                    String fullName = "pip/" + files[i] + File.separator + "resource/make.xml";
                    MaterialBean materialBean = new MaterialBean();
                    MaterialBean.ApplistBean appBean = new MaterialBean.ApplistBean();
                    appBean.setPiclist(Arrays.asList(new MaterialBean.ApplistBean.PicBean(fullName, fullName)));
                    appBean.setName(files[i]);
                    appBean.setMaterialSourceType(3);
                    if ("local_res_0".equals(appBean.getName())) {
                        appBean.setLocalMaterialShowIconResId(Constants.pipImageRes[0]);
                    } else if ("local_res_1".equals(appBean.getName())) {
                        appBean.setLocalMaterialShowIconResId(Constants.pipImageRes[1]);
                    }
                    // The name is replaced by the icon id as text, so the folder name set above
                    // does not survive; for "local_res_0" it becomes the number of pipImageRes[0].
                    appBean.setName(appBean.getLocalMaterialShowIconResId() + "");
                    materialBean.setApplist(Arrays.asList(appBean));
                    materialBeans.add(materialBean);
                }
                emitter.onNext(materialBeans);
            }
        });
    }

    /**
     * 获取服务器端素材文件夹下的素材
     */
    public Observable<List<MaterialBean>> getPipResources() {
        // Reads downloaded picture-in-picture folders oldest first. For each data.txt it finds the
        // unpacked folder and its make.xml, and points the first pic at the first make.xml found.
        // Materials without an unpacked folder or a make.xml are left out.
        return Observable.create(new ObservableOnSubscribe<List<MaterialBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<MaterialBean>> emitter) throws Exception {
                String dir = MaterialFileManager.getLocalPath(App.getInstance(), "pip");
                File file = new File(dir);
                Logger.tag("material").info(dir);
                File[] resourceNames = file.listFiles();
                List<MaterialBean> materialBeans = new ArrayList<>();
                if (resourceNames != null && resourceNames.length > 0) {
                    List<File> resourceNamesList = Arrays.asList(resourceNames);
                    Collections.sort(resourceNamesList, (o1, o2) -> {
                        long diff = o1.lastModified() - o2.lastModified();
                        if (diff > 0) {
                            return 1;
                        } else if (diff == 0) {
                            return 0;
                        } else {
                            return -1;
                        }
                    });
                    for (File resName : resourceNamesList) {
                        StringBuilder builder = FileUtils.readFile(resName.getAbsolutePath() + File.separator + "data.txt", "UTF-8");
                        if (builder != null) {
                            MaterialBean materialBean = new Gson().fromJson(builder.toString(), MaterialBean.class);
                            if (materialBean != null && ListCheckUtils.isNotEmpty(materialBean.getApplist())) {
                                MaterialBean.ApplistBean appBean = materialBean.getApplist().get(0);
                                appBean.setMaterialSourceType(3);
                                String fileName = MaterialFileManager.getFileName(appBean.getPiclist().get(0).getPic());
                                // The unpacked folder is named after the archive, so "abc.zip"
                                // becomes "abc"; replace removes every ".zip" in the name.
                                fileName = fileName.replace(".zip", "");
                                Logger.tag("pip").debug("materialName : %s", fileName);
                                String fileDir = MaterialFileManager.getMaterialFolderPath(appBean.getId(), "pip");
                                // As in loadMaterialsFromFolder, the folder path is joined to the
                                // name without adding a separator.
                                if (FileUtils.isDirectory(fileDir + fileName)) {
                                    File resoucePathFils = new File(fileDir + fileName);
                                    File[] files = FileUtils.findFiles(resoucePathFils, "make.xml");
                                    if (files != null && files.length > 0) {
                                        File resourceFile = files[0];
                                        String resourcePath = resourceFile.getAbsolutePath();
                                        Logger.tag("PIP ResoucePath:").debug(resourcePath);
                                        MaterialBean.ApplistBean.PicBean picBean = materialBean.getApplist().get(0).getPiclist().get(0);
                                        if (picBean != null) {
                                            picBean.setPic(resourcePath);
                                            materialBeans.add(materialBean);
                                        }
                                    }

                                }
                            }
                        }
                    }
                    emitter.onNext(materialBeans);
                } else {
                    emitter.onNext(materialBeans);
                }
            }
        });
    }

    /**
     * 拉取画中画使用数据
     */
    public void loadPipList(ActivityBoundObserver<List<MaterialBean>> observer) {
        // Zips the asset list with the downloaded list; bundled entries come first in the one
        // emitted list.
        Observable.<List<MaterialBean>, List<MaterialBean>, List<MaterialBean>>zip(getPipMaterials(), getPipResources(), (r1, r2) -> concatLists(r1, r2))
                .compose(RxTransformers.ioMainObservable())
                .subscribe(observer);
    }

    /**
     * Appends the second list to the first in place and returns the first.
     */
    private static List concatLists(List r1, List r2) throws Exception {
        r1.addAll(r2);
        return r1;
    }

    /*---------------------------贴纸--------------------------------------*/

    /**
     * 获取历史贴纸
     */
    public Observable<HistoryStickerBean> getHistoryStickers() {
        // Loads the sticker history JSON from preferences, or an empty history when nothing is
        // stored. For bundled entries (type 1), imageUrl is refreshed from getMaterialNames by
        // resIndex, and entries are sorted by click count, highest first.
        return Observable.create(new ObservableOnSubscribe<HistoryStickerBean>() {
            @Override
            public void subscribe(ObservableEmitter<HistoryStickerBean> emitter) throws Exception {
                HistoryStickerBean historyStickerBean = new HistoryStickerBean();
                String cacheStr = PrefUtils.getString("sp_history_sticker", "");
                if (TextUtils.isEmpty(cacheStr)) {
                    historyStickerBean.setListBeans(new ArrayList<>());
                    emitter.onNext(historyStickerBean);
                } else {
                    historyStickerBean = new Gson().fromJson(cacheStr, HistoryStickerBean.class);
                    if (ListCheckUtils.isNotEmpty(historyStickerBean.getListBeans())) {
                        for (HistoryStickerBean.ListBean listBean : historyStickerBean.getListBeans()) {
                            if (listBean.getMaterialSourceType() == 1) {
                                // resIndex comes from a stored record and may be outside the
                                // current name list; such entries keep their stored imageUrl.
                                if (listBean.getResIndex() >= 0 && listBean.getResIndex() < MaterialFileManager.getMaterialNames().size()) {
                                    listBean.setImageUrl(MaterialFileManager.getMaterialNames().get(listBean.getResIndex())); //动态更新资源名称
                                }
                            }
                        }
                        // Subtracting o1 from o2 sorts in descending order: counts 3 and 7 put the
                        // 7 first.
                        Collections.sort(historyStickerBean.getListBeans(), (o1, o2) -> (o2.getClickCount() - o1.getClickCount()));
                    }
                    emitter.onNext(historyStickerBean);
                }
            }
        });
    }

    /**
     * Loads the history, counts the click or adds the sticker, and writes it back; the consumer
     * then receives TRUE once.
     */
    public void recordStickerClick(HistoryStickerBean.ListBean currSticker,
                                   Consumer<Boolean> observer) {
        getHistoryStickers()
                .flatMap((io.reactivex.functions.Function<HistoryStickerBean, ObservableSource<Boolean>>)
                        historyStickerBean -> updateStickerHistory(currSticker, historyStickerBean))
                .compose(RxTransformers.ioMainObservable())
                .subscribe(observer);
    }

    private static ObservableSource updateStickerHistory(HistoryStickerBean.ListBean currSticker,
                                          HistoryStickerBean historyStickerBean) throws Exception {
        // For bundled stickers resIndex is looked up by matching imageUrl among the names.
        // SparseArray.get(i) uses i as a key, so this expects keys 0 to size-1. With no match,
        // resIndex stays as passed in.
        if (currSticker.getMaterialSourceType() == 1) {
            SparseArray<String> materialNames = MaterialFileManager.getMaterialNames();
            for (int i = 0; i < materialNames.size(); i++) {
                if (materialNames.get(i).equals(currSticker.getImageUrl())) {
                    currSticker.setResIndex(i);
                    break;
                }
            }
        }
        boolean isContain = false;
        if (ListCheckUtils.isNotEmpty(historyStickerBean.getListBeans())) {
            // Bundled entries are matched by resIndex and others by imageUrl; a match adds one to
            // its count and marks the sticker as already present.
            for (HistoryStickerBean.ListBean dbHistoryStickerBean : historyStickerBean.getListBeans()) {
                if (dbHistoryStickerBean.getMaterialSourceType() == 1) {
                    if (dbHistoryStickerBean.getResIndex() == currSticker.getResIndex()) {
                        dbHistoryStickerBean.setClickCount(dbHistoryStickerBean.getClickCount() + 1);
                        isContain = true;
                    }
                } else {
                    if (dbHistoryStickerBean.getImageUrl().equals(currSticker.getImageUrl())) {
                        dbHistoryStickerBean.setClickCount(dbHistoryStickerBean.getClickCount() + 1);
                        isContain = true;
                        break;
                    }
                }
            }

            if (!isContain) {
                // The history was sorted by click count when loaded, so the entries past index 19
                // are the least clicked. With 25 entries, indexes 24 to 20 are removed and the new
                // sticker is added, giving 21. A list of exactly 20 is not trimmed and grows to
                // 21.
                if (historyStickerBean.getListBeans().size() > 20) {  //数据超过20条，销毁最后几条
                    for (int i = historyStickerBean.getListBeans().size() - 1; i >= 0; i--) {
                        if (i >= 20) {
                            historyStickerBean.getListBeans().remove(i);
                        }
                        if (i < 20) {
                            break;
                        }
                    }
                }
                historyStickerBean.getListBeans().add(currSticker);
            }
        } else {
            List<HistoryStickerBean.ListBean> listBeans = new ArrayList<>();
            listBeans.add(currSticker);
            historyStickerBean.setListBeans(listBeans);
        }

        // The whole history is written back under the same key, including new counts and any
        // imageUrl values refreshed in getHistoryStickers.
        PrefUtils.saveString("sp_history_sticker", new Gson().toJson(historyStickerBean));

        return Observable.just(Boolean.TRUE);
    }

    /**
     * Builds one material that stands for all bundled stickers: its icon and id come from
     * stickerIconRes[0], its category is 6, and each pic holds a stickerImageRes id as text.
     */
    public Observable<List<MaterialBean>> getStickerBaseMaterials() {
        return Observable.create(new ObservableOnSubscribe<List<MaterialBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<MaterialBean>> emitter) throws Exception {
                List<MaterialBean> materialBeans = new ArrayList<>();

                int[] icons = Constants.stickerIconRes;
                MaterialBean materialBean = new MaterialBean();
                MaterialBean.ApplistBean applistBean = new MaterialBean.ApplistBean();
                applistBean.setMaterialSourceType(1);
                applistBean.setLocalMaterialShowIconResId(icons[0]);
                applistBean.setId(String.valueOf(icons[0]));
                applistBean.setCategoryid(6);
                int[] resources = Constants.stickerImageRes;
                List<MaterialBean.ApplistBean.PicBean> picBeans = new ArrayList<>();

                for (int resource : resources) {
                    MaterialBean.ApplistBean.PicBean picBean = new MaterialBean.ApplistBean.PicBean();
                    picBean.setPic("" + resource);
                    picBeans.add(picBean);
                }

                applistBean.setPiclist(picBeans);

                materialBean.setApplist(Arrays.asList(applistBean));
                materialBeans.add(materialBean);

                emitter.onNext(materialBeans);
            }
        });
    }

    /**
     * The bundled sticker material comes first, then the downloaded "sticker" folders; the
     * Observable is returned unsubscribed.
     */
    public Observable<List<MaterialBean>> getStickers() {
        return Observable.zip(getStickerBaseMaterials(), loadMaterialsFromFolder("sticker"),
                (r1, r2) -> concatStickers(r1, r2));
    }

    /**
     * Appends the downloaded list to the bundled list in place and returns it.
     */
    private static List concatStickers(List r1, List r2) throws Exception {
        r1.addAll(r2);
        return r1;
    }

    /**
     * Requests the "promotionstickers" titles and emits each title's subject list as a separate
     * item, so one reply gives as many emissions as it has titles.
     */
    public Observable<List<MaterialBean>> getPromotionStickers() {
        return getMaterialTitles("promotionstickers")
                .flatMap((io.reactivex.functions.Function<List<MaterialTitleBean>, ObservableSource<? extends List<MaterialBean>>>)
                        r -> flattenPromotionSubjects(r));
    }

    private static ObservableSource flattenPromotionSubjects(List r) throws Exception {
        return Observable.fromIterable((List<MaterialTitleBean>) r).map(p -> subjectsOf(p));
    }

    private static List subjectsOf(MaterialTitleBean p) throws Exception {
        return p.getSubjects();
    }

    /*-----------------------------------------------检测版本更新---------------------------------------*/

    public void checkVersion(ActivityBoundObserver<Version> observer) {
        // Sends only appType, without the common fields.
        final Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("appType", "11");
        Observable ob = RetrofitManager.createService().checkVersion(paramsMap);
        ob.compose(RxTransformers.ioMainObservable())
                .subscribe(observer);
    }

    /*-----------------------------------------------意见反馈---------------------------------------*/

    public void sendFeedback(int type, String feedbackAge, String feedback, String logPath,
                             String deviceInfo, ActivityBoundObserver<Version> observer) {
        // feedbackAge is sent under "email" and logPath under "osinfo"; the app version name and
        // the common fields are added.
        final Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("type", type + "");
        paramsMap.put("email", feedbackAge);
        paramsMap.put("content", feedback);
        paramsMap.put("osinfo", logPath);
        paramsMap.put("verinfo", DeviceUtils.getAppVersionName());
        paramsMap.put("deviceinfo", deviceInfo);
        addCommonParams(paramsMap);
        Observable ob = RetrofitManager.createService().sendFeedback(paramsMap);
        ob.compose(RxTransformers.ioMainObservable())
                .subscribe(observer);
    }

    /*-----------------------------------------------推送Crash日志---------------------------------------*/
    public void uploadLogs() {
        //判断时间是否超过3天
        long lastLogTime = PrefUtils.getLong("LastPushLogTime", 0L);
        // 259200000 ms is 3 × 24 × 60 × 60 × 1000. Uploading goes ahead only when that much time
        // has passed since the last saved upload; with no saved time the default 0 lets the first
        // call through.
        long currTime = System.currentTimeMillis();
        if ((currTime - lastLogTime) < 259200000L) { //超过时间间隔则执行
            return;
        }

        File dirFile = new File(Constants.crashLogDir);
        if (!dirFile.exists()) {
            return;
        }
        File[] files = dirFile.listFiles();
        if (files == null || files.length <= 0) {
            return;
        }
        int hasFiles = 0;
        // The form is built by hand with the same fields as addCommonParams except ADsupport, and
        // userid comes from the app channel instead of preferences.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("appType", "11")
                .addFormDataPart("batchId", DeviceUtils.getChannel())
                .addFormDataPart("country", DeviceUtils.getLocaleString())
                .addFormDataPart("language", DeviceUtils.getLanguage())
                .addFormDataPart("languagecode", DeviceUtils.getLocaleString())
                .addFormDataPart("pver", DeviceUtils.getSystemVersion())
                .addFormDataPart("userid", App.getInstance().getChannel())
                .addFormDataPart("vercode", DeviceUtils.getAppVersionCode() + "");
        // Only the first non-empty file in the listing is attached. If all are empty nothing is
        // sent and the time is not saved, so the next call tries again.
        for (File file : files) {
            if (file.length() > 0) {
                RequestBody body = RequestBody.create(MediaType.parse("app/octet-stream"), file);
                builder.addFormDataPart("attach", file.getName(), body);
                hasFiles++;
                break;
            }
        }
        // When every file is empty nothing is attached, so no request is made and the saved time
        // stays unchanged.
        if (hasFiles == 0) {
            return;
        }
        List<MultipartBody.Part> parts = builder.build().parts();
        Observable ob = RetrofitManager.createService().uploadErrorLog(parts)
                .doOnNext((io.reactivex.functions.Consumer<UploadBean>) uploadBean -> {
                    // Runs on each reply, whatever it contains; on an error the folder and the
                    // saved time are left as they are, so the next call tries again.
                    FileUtils.deleteFiles(new File(Constants.crashLogDir), false); //上传成功后，删除文件夹下的所有log文件
                    PrefUtils.saveLong("LastPushLogTime", System.currentTimeMillis());
                });
        RxUtils.subscribeIoMain(ob, new ActivityBoundObserver<>());
    }

    /*-----------------------------------------------下载广告---------------------------------------*/

    public void loadDownloadAd(ActivityBoundObserver<DownloadAd> observer) {
        // Sends only the common fields to getAdConfig.
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        Observable ob = RetrofitManager.createService().getAdConfig(paramsMap);
        ob.compose(RxTransformers.ioMainObservable())
                .subscribe(observer);
    }

    /**
     * Fetches the "tihuanbeijing" titles and saves the whole reply under the key that
     * getBackgroundTitles reads. Once saved, later getBackgroundTitles calls use this copy and
     * make no request.
     */
    public void loadBackgroundCache(io.reactivex.disposables.CompositeDisposable disposables) {
        Map<String, String> paramsMap = new HashMap(16);
        paramsMap.put("type", "tihuanbeijing");
        addCommonParams(paramsMap);
        Observable observable = RetrofitManager.createService().getComprehensiveMaterials(paramsMap)
                .map(materialDataBean -> cacheBackgroundData(materialDataBean))
                .compose(RxTransformers.ioMainObservable());

        observable.subscribe(new ActivityBoundObserver<MaterialDataBean>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                // The subscription goes into the caller's CompositeDisposable, so clearing it
                // cancels the request before the cache is written.
                disposables.add(d);//统一管理订阅
            }
        });
    }

    /**
     * Saves the full reply as JSON, replacing any earlier cache, and passes it on unchanged.
     */
    private static MaterialDataBean cacheBackgroundData(MaterialDataBean materialDataBean) throws Exception {
        Logger.tag("background cache:").info("缓存替换背景数据");
        PrefUtils.saveString("sp_background_material_cache", new Gson().toJson(materialDataBean));
        return materialDataBean;
    }

}
