/*
 * Copies the bundled background drawables into two local folders, "local01" and "local02", under
 * the material "background" path, once per install. A saved flag skips the work after a finished
 * run. Inside each folder only files whose names are not already present are written, so a
 * repeated run fills in the missing files without rewriting existing ones.
 */
package com.sysalor.okcut.workmanager;

import android.content.Context;
import android.support.annotation.NonNull;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.sysalor.okcut.key.Constants;
import com.sysalor.okcut.util.MaterialFileManager;
import com.sysalor.okcut.util.PrefUtils;

import java.io.File;
import java.util.Arrays;
import debug.log.Logger;

/**
 * 把res/drawable下面的图片保存到指定路径
 */
public class SaveResDrawableToFileWork extends Worker {

    public SaveResDrawableToFileWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {

        boolean saveComplete = PrefUtils.getBoolean("save_res_drawable_to_file", false);

        if (saveComplete){
            Logger.tag("SaveRes").debug("已保存过图片资源到本地路径，不再继续保存");
            return Result.success();
        }

        // Both page folders are created under this base path.
        String basePath = MaterialFileManager.getLocalPath(getApplicationContext(), "background");

        //page01
        File page01Path = new File(basePath + File.separator + "local01");
        if (!page01Path.exists()){
            page01Path.mkdirs();
        }

        // The directory listing is read once, before the loop, so files written in this loop are
        // not checked again.
        String[] page01SubFile = page01Path.list();
        // addBgPage1FileNames and addBgPage1Res are parallel arrays: index i names the file
        // written from resource i, so the resource array must be at least as long as the names
        // array.
        for (int i = 0; i < Constants.addBgPage1FileNames.length; i++){
            String page01FileName = Constants.addBgPage1FileNames[i];
            if (! Arrays.asList(page01SubFile).contains(page01FileName)){
                Logger.tag("SaveRes").info("%s 不存在, 开始保存到本地", page01FileName);
                String page01FilePath = page01Path.getAbsolutePath() + File.separator + page01FileName;
                MaterialFileManager.saveDrawableToFile(Constants.addBgPage1Res[i], page01FilePath);
            }
        }

        //page02
        File page02Path = new File(basePath + File.separator + "local02");
        if (!page02Path.exists()){
            page02Path.mkdirs();
        }

        String[] page02SubFile = page02Path.list();
        // The same index pairing applies to addBgPage2FileNames and addBgPage2Res.
        for (int i = 0; i < Constants.addBgPage2FileNames.length; i++){
            String page02FileName = Constants.addBgPage2FileNames[i];
            if (!Arrays.asList(page02SubFile).contains(page02FileName)){
                Logger.tag("SaveRes").info("%s 不存在, 开始保存到本地", page02FileName);
                String page02FilePath = page02Path.getAbsolutePath() + File.separator + page02FileName;
                MaterialFileManager.saveDrawableToFile(Constants.addBgPage2Res[i], page02FilePath);
            }
        }

        // Set unconditionally after both loops; the calls in the loops return nothing, so the code
        // does not check whether each save succeeded.
        PrefUtils.saveBoolean("save_res_drawable_to_file", true);
        return Result.success();
    }

}
