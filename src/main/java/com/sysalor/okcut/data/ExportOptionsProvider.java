/*
 * Builds the data for an export screen: a watermark list with one entry selected, up to six
 * installed apps that can receive a shared image, and a set of output sizes derived from the
 * source dimensions. The two list loaders wrap synchronous work in RxJava sources, which run that
 * work only when subscribed. The single instance is reached through getInstance.
 */
package com.sysalor.okcut.data;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.sysalor.okcut.R;
import com.sysalor.okcut.application.App;
import com.sysalor.okcut.bean.ExportFormatInfoBean;
import com.sysalor.okcut.bean.Share;
import com.sysalor.okcut.bean.ShareExportBean;
import com.sysalor.okcut.bean.WatermarkDataBean;
import com.sysalor.okcut.key.Constants;
import com.sysalor.okcut.util.PrefUtils;
import com.sysalor.okcut.util.ShareUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ExportOptionsProvider {

    private ExportOptionsProvider() {
    }

    /**
     * Holder idiom: the JVM initializes this nested class, and so creates the instance, on the
     * first call to getInstance. Class initialization locking keeps it to one instance.
     */
    private static class InstanceHolder {
        private final static ExportOptionsProvider INSTANCE = new ExportOptionsProvider();
    }

    public final static ExportOptionsProvider getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Emits one list and then completes. The work runs on the subscribing thread unless the caller
     * picks a scheduler.
     */
    public Observable<List<WatermarkDataBean>> loadWatermarks() {
        return Observable.create((ObservableOnSubscribe<List<WatermarkDataBean>>) emitter -> emitWatermarks(emitter));
    }

    /**
     * Entry 0 is the no-watermark item and entries 1 to n follow watermarkRes in order. The saved
     * preference is an index into this combined list and defaults to 1, the first real watermark.
     */
    private static void emitWatermarks(ObservableEmitter emitter) throws Exception {
        List<WatermarkDataBean> watermarkList = new ArrayList<>();
        int selectedWatermarkIndex = PrefUtils.getInt("watermark_index", 1);

        WatermarkDataBean bean = new WatermarkDataBean(R.drawable.ic_no_watermark_vip, false);
        watermarkList.add(bean);

        for (int i = 0; i < Constants.watermarkRes.length; i++) {
            WatermarkDataBean watermarkDataBean = new WatermarkDataBean(Constants.watermarkRes[i], false);
            watermarkList.add(watermarkDataBean);
        }

        // Index 0 (no watermark) is honored only for paid users. For anyone else the preference is
        // rewritten to 1 and entry 1 is selected, so the saved choice falls back to the first
        // watermark.
        if (selectedWatermarkIndex == 0) {
            if (App.getInstance().isPaid()) {
                watermarkList.get(selectedWatermarkIndex).setSelected(true);
            } else {
                PrefUtils.saveInt("watermark_index", 1);
                WatermarkDataBean watermark = watermarkList.get(1);
                watermark.setSelected(true);
            }
        } else {
            watermarkList.get(selectedWatermarkIndex).setSelected(true);
        }
        emitter.onNext(watermarkList);
        emitter.onComplete();
    }

    /**
     * A Single, so the list is delivered exactly once, even when it is empty.
     */
    public Single<List<ShareExportBean>> loadShareTargets() {
        return Single.create((SingleOnSubscribe<List<ShareExportBean>>) emitter -> emitShareTargets(emitter));
    }

    private static void emitShareTargets(SingleEmitter emitter) throws Exception {
        // 分享
        List<ShareExportBean> data = new ArrayList<>();
        // 去重名字
        HashSet<String> names = new HashSet<>();
        // 放最前面六个分享的应用
        int chatNums = 6;
        // Asks the package manager for activities that accept a send of any image type.
        Intent intent = new Intent(Intent.ACTION_SEND, null);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("image/*");
        PackageManager manager = App.getInstance().getApplicationContext().getPackageManager();
        List<ResolveInfo> packages = manager.queryIntentActivities(intent, 0);
        if (packages != null) {
            // Only packages in ShareUtils.chatPackages are kept. names.add returns false for a
            // package already seen, so a package exposing several send activities contributes only
            // its first.
            for (ResolveInfo info : packages) {
                // 限定一些应用加载出来
                if (ShareUtils.chatPackages.contains(info.activityInfo.packageName)
                        && names.add(info.activityInfo.packageName)) {
                    Share share = new Share();
                    share.setIcon(info.loadIcon(manager));
                    share.setName(info.loadLabel(manager).toString());
                    share.setPkgName(info.activityInfo.packageName);
                    share.setLauncherClassName(info.activityInfo.name);
                    // Stops at six: the seventh matching package breaks the loop, so which six
                    // appear depends on the order queryIntentActivities returns.
                    if (data.size() < chatNums) {
                        data.add(new ShareExportBean(ShareExportBean.ITEM_SHARE, share));
                    } else {
                        break;
                    }
                }
            }
        }
        emitter.onSuccess(data);
    }

    /**
     * The original size is always present and selected. Smaller presets are inserted in front of
     * it, so the list runs from smallest to largest.
     */
    public ExportFormatInfoBean buildExportFormat(int width, int height) {
        ExportFormatInfoBean exportFormatInfoBean = new ExportFormatInfoBean();

        List<ExportFormatInfoBean.SizeBean> sizeBeans = new ArrayList<>();
        ExportFormatInfoBean.SizeBean sizeBean = new ExportFormatInfoBean.SizeBean(width, height, R.string.original);
        sizeBean.setSelect(true);
        sizeBeans.add(sizeBean);

        int maxSide = Math.max(width, height);


        // For 1920x1080, maxSide is 1920. Medium 960x540 is inserted at the front, then mini at
        // half of medium, 480x270, goes ahead of it, giving mini, medium, original. For 1280x720
        // only mini 640x360 is added, and below 720 the original stands alone. Odd sides truncate,
        // e.g. 1921 halves to 960.
        if (maxSide >= 1920) {
            sizeBeans.add(0, new ExportFormatInfoBean.SizeBean(width / 2, height / 2, R.string.medium));
            float width3 = sizeBeans.get(0).getWidth() / 2;
            float height3 = sizeBeans.get(0).getHeight() / 2;
            sizeBeans.add(0, new ExportFormatInfoBean.SizeBean((int) width3, (int) height3, R.string.mini));
        } else if (maxSide >= 720 && maxSide < 1920) {
            sizeBeans.add(0, new ExportFormatInfoBean.SizeBean(width / 2, height / 2, R.string.mini));
        }

        exportFormatInfoBean.setSizeBeans(sizeBeans);
        return exportFormatInfoBean;
    }
}
