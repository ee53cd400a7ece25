/*
 * Runs once as a background job to pre-download preset materials to local storage. A saved flag
 * skips the job after a completed run. Otherwise the material titles for one fixed preload
 * category are fetched and flattened title by title, then material by material. Each material is
 * downloaded into its own folder, and "pip" materials are also unzipped. concatMap keeps the
 * titles and materials in order and handles one at a time. The flag is saved only when the whole
 * chain completes, so any error that ends the chain leaves it unset and the next run starts over.
 */
package com.sysalor.okcut.workmanager;

import android.content.Context;
import android.support.annotation.NonNull;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.sysalor.okcut.api.MaterialApi;
import com.sysalor.okcut.bean.MaterialBean;
import com.sysalor.okcut.bean.MaterialTitleBean;
import com.sysalor.okcut.util.FileUtils;
import com.sysalor.okcut.util.MaterialFileManager;
import com.sysalor.okcut.util.PrefUtils;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.io.File;
import java.util.List;
import debug.log.Logger;

/**
 * 预先把素材下载到本地
 */
public class DownLoadMaterialWork extends Worker {

    public DownLoadMaterialWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {

        // Set only by onDownloadComplete, so an interrupted or failed run is retried the next time
        // the work executes.
        boolean downloadComplete = PrefUtils.getBoolean("download_material", false);

        if (downloadComplete){
            Logger.tag("DownloadMaterial").debug("已下载过素材，不再下载");
            return Result.success();
        }

        // Flow: a list of titles becomes one title at a time, then that title's subject list, then
        // one material at a time, then one download emitting a file path string.
        MaterialApi.getInstance().getMaterialTitles("Localmaterialpreload" + "BG")
                .flatMap(materialTitleBeans -> wrapList(materialTitleBeans))
                .concatMap(new Function<MaterialTitleBean, ObservableSource<? extends List<MaterialBean>>>() {
                    @Override
                    public ObservableSource<? extends List<MaterialBean>> apply(MaterialTitleBean materialTitleBean) throws Exception {
                        // 整个列表作为单个元素发出
                        return Observable.<List<MaterialBean>>just(materialTitleBean.getSubjects());
                    }
                })
                .concatMap(DownLoadMaterialWork::wrapMaterialList)
                .concatMap(DownLoadMaterialWork::downloadMaterial)
                .subscribe(DownLoadMaterialWork::logFileName, DownLoadMaterialWork::logDownloadError, DownLoadMaterialWork::onDownloadComplete);

        return Result.success();
    }

    /**
     * 转成Observable
     */
    private static ObservableSource<MaterialTitleBean> wrapList(List tList) throws Exception{
        return Observable.fromIterable(tList);
    }

    /**
     * 转成Observable
     */
    private static ObservableSource<MaterialBean> wrapMaterialList(List materialList) throws Exception{
        return Observable.fromIterable(materialList);
    }

    /**
     * 调度素材下载任务
     */
    private static ObservableSource<String> downloadMaterial(MaterialBean materialBean) throws Exception{

        // Only the first applist entry is read, both for the category that picks the folder type
        // and for the id that names the folder.
        String type = MaterialFileManager.getMaterialName(materialBean.getApplist().get(0).getCategoryid());

        final String materialPath = MaterialFileManager.getMaterialFolderPath(materialBean.getApplist().get(0).getId(), type) + File.separator;

        // For "pip" the downloaded file is a zip. It is unzipped in place and the emitted path
        // drops the extension, so it points at the extracted location instead of the archive.
        if (type.equals("pip")){
            return MaterialFileManager.prepareMaterialDownload(materialBean, materialPath)
                    .map(filePath -> stripExtension(filePath));
        } else{
            return MaterialFileManager.prepareMaterialDownload(materialBean, materialPath);
        }
    }

    /**
     * Example: "/x/pip/12/a.zip" is unzipped and returned as "/x/pip/12/a". A name with no dot
     * makes lastIndexOf return -1, substring throws, and the error ends the chain through
     * logDownloadError.
     */
    private static String stripExtension(String zipFileName) throws Exception{
        FileUtils.unzipFile(zipFileName);
        zipFileName = zipFileName.substring(0, zipFileName.lastIndexOf("."));
        return zipFileName;
    }

    private static void logFileName(String unzipFileName) throws Exception{
        Logger.tag("DownloadMaterial").debug("下载文件名：%s", unzipFileName);
    }

    /**
     * Reaching this handler terminates the stream, so onDownloadComplete does not run and the flag
     * stays false.
     */
    private static void logDownloadError(Throwable throwable) throws Exception{
        Logger.tag("DownloadMaterial").debug("下载异常： %s", throwable.getMessage());
    }

    private static void onDownloadComplete() throws Exception{
        Logger.tag("DownloadMaterial").debug("下载完成");
        PrefUtils.saveBoolean("download_material", true);
    }
}
