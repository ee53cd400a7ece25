/*
 * Loads watermark and share-target options, remembers the chosen watermark, export format and
 * output path in LiveData, and renders the final image. exportImage runs doExport on the io
 * scheduler. doExport either reuses an existing output file that matches the last render's size,
 * watermark and quality, or draws the source scaled to the chosen size with an optional corner
 * watermark and saves it. On success the watermark index is stored in preferences and a media scan
 * broadcast is sent before the path reaches the main thread.
 */
package com.sysalor.okcut.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.sysalor.okcut.R;
import com.sysalor.okcut.application.App;
import com.sysalor.okcut.bean.ExportFormatInfoBean;
import com.sysalor.okcut.bean.Share;
import com.sysalor.okcut.bean.ShareExportBean;
import com.sysalor.okcut.bean.WatermarkDataBean;
import com.sysalor.okcut.data.ExportOptionsProvider;
import com.sysalor.okcut.util.BitmapUtils;
import com.sysalor.okcut.util.PrefUtils;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.io.File;
import java.util.List;

public class ShareViewModel extends AndroidViewModel {

    /**
     * Chosen watermark; null until setWatermark runs, and read by doExport.
     */
    public MutableLiveData<WatermarkDataBean> watermarkData = new MutableLiveData<>();

    public MutableLiveData<ExportFormatInfoBean> exportFormatData = new MutableLiveData<>();

    public MutableLiveData<String> exportPath = new MutableLiveData<>();

    /**
     * Position of the chosen watermark in the options list; 0 means none is drawn.
     */
    private int watermarkIndex;

    /**
     * Resource drawn by the last render in this instance, or 0 when none was drawn.
     */
    private int watermarkResId;

    /**
     * Quality of the last render; with watermarkResId it decides whether an existing file can be
     * reused.
     */
    private int compressionQuality;


    public ShareViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Load watermarks options
     */
    public Observable<List<WatermarkDataBean>> loadWatermarks() {
        return ExportOptionsProvider.getInstance().loadWatermarks().map(this::applyWatermark);
    }

    private List applyWatermark(List<WatermarkDataBean> watermarkOptions) throws Exception {
        // When isPaid() is true the first option's image becomes the no-watermark icon, so the
        // list must not be empty.
        if (((App) getApplication()).isPaid()) {
            WatermarkDataBean data = watermarkOptions.get(0);
            data.setImageResId(R.drawable.ic_no_watermark);
        }
        return watermarkOptions;
    }

    /**
     * Load export options
     */
    public Single<List<ShareExportBean>> loadExportOptions() {
        return ExportOptionsProvider.getInstance()
                .loadShareTargets()
                .map(this::addShareOptions);
    }

    private List addShareOptions(List<ShareExportBean> exportBeans) throws Exception {
        Share save = new Share(ContextCompat.getDrawable(getApplication(), R.drawable.ic_save),
                getApplication().getString(R.string.save_to_local));
        Share more = new Share(ContextCompat.getDrawable(getApplication(), R.drawable.ic_more),
                getApplication().getString(R.string.more));
        // Example: share targets [A, B] become [Save, A, B, More]; the received list is changed in
        // place.
        exportBeans.add(0, new ShareExportBean(ShareExportBean.ITEM_SAVE, save));
        exportBeans.add(new ShareExportBean(ShareExportBean.ITEM_MORE, more));
        return exportBeans;
    }

    /**
     * Select a watermark
     */
    public void setWatermark(WatermarkDataBean data, int index) {
        watermarkData.setValue(data);
        watermarkIndex = index;
    }

    /**
     * Set export file and its export format
     */
    public void setExportSize(String file, int viewWidth, int viewHeight) {
        exportPath.setValue(file);

        // The provider builds the format from the view's pixel size. It must be set before
        // exportImage, because doExport reads it without a null check.
        exportFormatData.setValue(ExportOptionsProvider.getInstance().buildExportFormat(viewWidth, viewHeight));
    }

    public Single<String> exportImage(String path, String filehead) {
        // The arguments are swapped on purpose: path is the source image and filehead is the name
        // the output path comes from. doOnSuccess sits before observeOn, so notifyMediaScanner
        // runs on the io thread.
        return Single.create((SingleOnSubscribe<String>) u -> doExport(filehead, path, u)).doOnSuccess(this::notifyMediaScanner).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    private void doExport(String filehead, String file, SingleEmitter observer) throws Exception {

        ExportFormatInfoBean exportFormatInfo = exportFormatData.getValue();

        WatermarkDataBean watermark = watermarkData.getValue();


        boolean res;

        ExportFormatInfoBean.SizeBean exportSize = exportFormatInfo.getSelectSizeBean();
        if (exportSize == null) {
            // Fall back to the last available size
            exportSize = exportFormatInfo.getSizeBeans().get(exportFormatInfo.getSizeBeans().size() - 1);
        }

        // The extension is replaced by the format name: filehead /x/a.jpg with format png gives
        // /x/a.png. With no dot, ext is the whole name and the result is just the format name.
        String ext = filehead.substring(filehead.lastIndexOf(".") + 1);
        String pngPath = filehead.substring(0, filehead.length() - ext.length()) + exportFormatInfo.getCompressFormatName();

        // postValue is needed because this runs on the io thread; the value reaches observers on
        // the main thread later.
        exportPath.postValue(pngPath);


        //拿前面的来判断是否需要保存图片
        File exportFile = new File(pngPath);
        if (exportFile.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Only the bounds are decoded, so checking the old file's size allocates no pixels.
            BitmapFactory.decodeFile(pngPath, options);

            // The recorded resource and quality start at 0 in a new instance. watermark is
            // dereferenced here, so setWatermark must have run whenever the output file already
            // exists.
            if (options.outWidth == exportSize.getWidth() && options.outHeight == exportSize.getHeight()
                    && watermarkResId == watermark.getImageResId() &&
                    compressionQuality == exportFormatInfo.getCompressionQuality()) {
                res = true;
                observer.onSuccess(pngPath);
            } else {
                res = false;
            }
        } else {
            res = false;
        }

        if (!res) {
            Bitmap exportBitmap = Bitmap.createBitmap(exportSize.getWidth(), exportSize.getHeight(),
                    Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(exportBitmap);
            Matrix transform = new Matrix();

            canvas.drawColor(Color.TRANSPARENT);

            // Load bitmap from file and scale to export size
            Bitmap tmpBitmap = BitmapFactory.decodeFile(file);
            // The resized source is drawn at the origin with the identity matrix.
            tmpBitmap = BitmapUtils.resize(tmpBitmap, exportSize.getWidth(), exportSize.getHeight());

            // Step 1: Draw destination bitmap to canvas
            canvas.drawBitmap(tmpBitmap, transform, null);

            // Step 2: Draw watermark
            if (watermark != null && watermarkIndex != 0) {

                transform.reset();

                // Watermark size
                float wmSize = (float) BitmapUtils.divide2(exportSize.getWidth(), 7.5);

                // Spacing to bitmap's edge
                float wmDx = (float) (exportBitmap.getWidth() / 27.0);
                // The vertical margin is also taken from the width, so the right and bottom gaps
                // are equal.
                float wmDy = (float) (exportBitmap.getWidth() / 27.0);

                // Scale and translate
                Bitmap tmpWmBitmap =
                        BitmapFactory.decodeResource(getApplication().getResources(), watermark.getImageResId());
                tmpWmBitmap =
                        Bitmap.createScaledBitmap(tmpWmBitmap, (int) wmSize, (int) wmSize, true);
                // Recorded for the reuse check on the next export; set to 0 when none is drawn.
                watermarkResId = watermark.getImageResId();

                // Example for a 1080 x 1920 export, if divide2 gives 1080 / 7.5 = 144: the margin
                // is 1080 / 27 = 40, so the watermark's top-left lands at (896, 1736), flush with
                // the bottom-right margins.
                transform.postTranslate(exportBitmap.getWidth() - wmSize - wmDx,
                        exportBitmap.getHeight() - wmSize - wmDy);

                // Draw watermark bitmap to canvas
                canvas.drawBitmap(tmpWmBitmap, transform, null);
            } else {
                watermarkResId = 0;
            }

            // Recorded only after a real render, so a reused file keeps the values it was made
            // with.
            compressionQuality = exportFormatInfo.getCompressionQuality();

            canvas.save();
            canvas.restore();

            //Save to sd card
            file = BitmapUtils.saveBitmapWithFormat(exportBitmap, pngPath, exportFormatInfo.getCompressFormatName(),
                    exportFormatInfo.getCompressionQuality());
            // Emits the path returned by saveBitmapWithFormat, which replaces the source path held
            // in file.
            observer.onSuccess(file);
        }

    }

    private void notifyMediaScanner(String file) throws Exception {
        //记录水印位置
        PrefUtils.saveInt("watermark_index", watermarkIndex);
        //保存即更新一次媒体库
        //sendBroadcast updating media sources
        getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + file)));

    }

    public boolean hasExportedFile() {
        // exportPath first holds the source given to setExportSize, and doExport replaces it with
        // the derived output path.
        if (TextUtils.isEmpty(exportPath.getValue())) return false;
        return new File(exportPath.getValue()).exists();
    }
}
