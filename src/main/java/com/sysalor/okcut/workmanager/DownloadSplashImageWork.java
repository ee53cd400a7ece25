/*
 * Fetches the launch-page configuration for this app type and channel and mirrors its splash image
 * into a fixed file. The image is downloaded through Glide, copied to splashDir as "splash.i"
 * after any old copy is deleted, and the result is emitted as true or false. When the response has
 * no image URL, the stored splash file is deleted instead. The request is subscribed with
 * RxUtils.subscribeIoMain and an ActivityBoundObserver.
 */
package com.sysalor.okcut.workmanager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.sysalor.okcut.bean.SplashImageBean;
import com.sysalor.okcut.glide.GlideAccess;
import com.sysalor.okcut.key.Constants;
import com.sysalor.okcut.manager.RetrofitManager;
import com.sysalor.okcut.rx.ActivityBoundObserver;
import com.sysalor.okcut.rx.RxUtils;
import com.sysalor.okcut.util.DeviceUtils;
import com.sysalor.okcut.util.FileUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import debug.log.Logger;

public class DownloadSplashImageWork extends Worker {
    public DownloadSplashImageWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        Logger.debug("开始执行下载开屏图");

        // Request parameters: a fixed appType value and the build channel as batchId.
        Map<String,String> map = new HashMap<>(16);
        map.put("appType", String.valueOf(11));
        map.put("batchId", DeviceUtils.getChannel());
        RxUtils.subscribeIoMain(RetrofitManager.createService().getLaunchPage(map)
                .flatMap(this::downloadSplashImage),  new ActivityBoundObserver<>());

        return Result.success();
    }

    /**
     * Called inside flatMap for each launch-page response, so the blocking Glide get() below runs
     * on whatever thread delivers that response.
     */
    private ObservableSource downloadSplashImage(SplashImageBean data) throws Exception{
        //判断是有开屏图,如果有,下载图
        if (!TextUtils.isEmpty(data.getAppSplashImage())) {

            // submit().get() blocks until Glide has the image as a file in its own cache; the file
            // is then copied out, not moved.
            File file = GlideAccess.with(getApplicationContext())
                    .asFile()
                    .load(data.getAppSplashImage())
                    .submit()
                    .get();

            if (file.exists()){
                String savePath = Constants.splashDir + File.separator;
                File dir = new File(savePath);
                if (!dir.exists()) {
                    Logger.debug("创建文件夹>>>%s", dir);
                    boolean mkdirs = dir.mkdirs();
                    if (!mkdirs) {
                        Logger.debug("创建文件夹失败>>>");
                    }
                }
                String saveFileName = savePath + "splash.i";
                File splash = new File(saveFileName);
                // The old file is deleted first so the copy writes a fresh file under the fixed
                // name.
                if (splash.exists()) {
                    Logger.debug("删除已存在的>>>%s", splash.delete());
                }
                boolean copyFile = FileUtils.copyFile(file.getPath(), saveFileName);
                if (copyFile) {
                    Logger.debug("复制成功");
                    return Observable.just(true);
                } else {
                    Logger.debug("复制失败");
                    return Observable.just(false);
                }
            } else {
                return null;
            }
        } else {
            Logger.debug("没有开屏图,删除图片");
            // The path here is splashDir joined directly to "splash.i", without the separator that
            // the save branch adds.
            boolean deleteFile = FileUtils.deleteFile(Constants.splashDir + "splash.i");
            if (deleteFile) {
                Logger.debug("删除成功");
            }
            return Observable.just(false);
        }
    }
}
