/*
 * Abstract base for the edit screens: onCreate asks the subclass for its editing view through
 * initTypePrefix, then inflates the shared layout, and initViews places that view in the content
 * frame and wires the back and confirm buttons. Confirm runs the subclass's processImage through
 * RxJava; the first item it emits sets RESULT_OK and finishes, while back sets RESULT_CANCELED.
 * saveTempImage compresses the bitmap stored under "temp" in Constants.previewBitmaps into the
 * cache folder and records the file in Constants.activePaths, so those static collections carry
 * state between this screen and others.
 */
package com.sysalor.okcut.activity.edit;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.BaseActivity;
import com.sysalor.okcut.key.Constants;
import com.sysalor.okcut.rx.ActivityBoundObserver;
import com.sysalor.okcut.rx.RxTransformers;
import com.sysalor.okcut.util.BitmapUtils;
import com.sysalor.okcut.util.ClickThrottle;
import com.sysalor.okcut.util.FileUtils;
import com.sysalor.okcut.view.AutomatiColorImageView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 所有编辑界面父界面
 */

public abstract class PhotoEditParentActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 子类编辑页
     */
    public View editView;
    /**
     * 临时文件后缀
     */
    protected String fileExtension = ".png";
    /**
     * 父界面和子界面的关系通过子加继承和调用父方法加一个抽象方法获取子布局
     */
    private FrameLayout contentFrame;

    /**
     * @return 获取子布局
     */
    abstract View initTypePrefix();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so a subclass cannot look up views of the shared layout
        // here; the returned view is attached later in initViews.
        editView = initTypePrefix();
        setContentView(R.layout.activity_photo_edit_parent);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Detaching the subclass view and dropping both references lets the view tree be released
        // with the activity.
        contentFrame.removeAllViews();
        contentFrame = null;
        editView = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_edit:
                onBackPressed();
                break;
            case R.id.iv_ok_edit:
                // ClickThrottle is keyed by this button id with a 1000 ms window, and only a tap
                // it does not count as repeated starts processing.
                if (!ClickThrottle.isRepeatedClick(R.id.iv_ok_edit, 1000)) {
                    // The screen closes only in onNext, so processImage must emit an item; if it
                    // completes without one, or errors, the activity stays open.
                    Observable.create(this::processImage)
                            .compose(RxTransformers.<Object>ioMainObservable())
                            .subscribe(new ActivityBoundObserver<Object>(this) {
                                @Override
                                public void onNext(Object object) {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            });
                }
                break;
        }
    }

    /**
     * @param e 数据处理
     */
    abstract void processImage(ObservableEmitter<Object> e);

    private void initViews() {
        contentFrame = findViewById(R.id.contentView);
        // Clears the frame first so that only the subclass view is shown in it.
        contentFrame.removeAllViews();
        if (editView != null) {
            // A view can have only one parent, and addView throws IllegalStateException if it is
            // still attached elsewhere, so it is detached first.
            if (editView.getParent() != null) {
                ((ViewGroup) editView.getParent()).removeView(editView);
            }
            contentFrame.addView(editView);
        }
        findViewById(R.id.iv_back_edit).setOnClickListener(this);
        findViewById(R.id.iv_ok_edit).setOnClickListener(this);
        // The title is set only when the "stringId" extra is a positive resource id; the default
        // of 0 leaves the layout's title as it is.
        if (getIntent().getIntExtra("stringId", 0) > 0) {
            setTitleRes(getIntent().getIntExtra("stringId", 0));
        }
        setBackIcon(R.drawable.ic_close_black);
        setOkIcon(R.drawable.ic_ok_black);
        final AutomatiColorImageView mIVHelp = findViewById(R.id.iv_help_edit);
        mIVHelp.setImageResource(R.drawable.ic_help_black);
        mIVHelp.setResId(R.drawable.ic_help_black);
    }

    /**
     * @param titleRes 显示标题
     */
    public void setTitleRes(@StringRes int titleRes) {
        ((AppCompatTextView) findViewById(R.id.tv_title)).setText(titleRes);
    }

    /**
     * @param iconRes 设置确定图标
     */
    public View setOkIcon(@DrawableRes int iconRes) {
        final AutomatiColorImageView okBtn = findViewById(R.id.iv_ok_edit);
        okBtn.setImageResource(iconRes);
        okBtn.setResId(iconRes);
        return okBtn;
    }

    /**
     * @param iconRes 设置返回图标
     */
    public View setBackIcon(@DrawableRes int iconRes) {
        final AutomatiColorImageView okBtn = findViewById(R.id.iv_back_edit);
        okBtn.setImageResource(iconRes);
        okBtn.setResId(iconRes);
        return okBtn;
    }


    /**
     * 处理底部进度和标题
     */
    public void showTitleHideProgress() {
        findViewById(R.id.sb_bottom_progress).setVisibility(View.GONE);
        findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏底部
     */
    public void hideBottom() {
        findViewById(R.id.bottom).setVisibility(View.GONE);
    }

    public Bitmap loadBitmap(String fileName) {
        // Asks for a garbage collection before a possibly large decode; the decode itself is left
        // to BitmapUtils.decodeSampledFile.
        System.gc();
        return BitmapUtils.decodeSampledFile(this, fileName);
    }

    public void saveTempImage() {
        // Each save starts a fresh list of completed paths.
        Constants.completedPaths.clear();
        // Precondition: previewBitmaps must hold a "temp" entry, otherwise bitmap is null and
        // compress throws.
        Bitmap bitmap = Constants.previewBitmaps.get("temp");

        //写入的流
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Below Lollipop the data is written as PNG, from Lollipop on as WEBP; PNG is lossless and
        // ignores the quality value of 90.
        Bitmap.CompressFormat formatTemp = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                ? Bitmap.CompressFormat.PNG
                : Bitmap.CompressFormat.WEBP;
        bitmap.compress(formatTemp, 90, bos);
        //读取的流
        ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());

        // Builds the editTemp folder path inside the app's cache directory; mkdir creates only
        // that last level.
        String tempFolder = getCacheDir().getAbsoluteFile() + "/editTemp";
        File folder = new File(tempFolder);
        if (!folder.exists()) {
            folder.mkdir();
        }
        // The file is named after the current count, e.g. with two paths recorded it writes temp2;
        // the path is added only when saveStream succeeds, so a failed save reuses the same name
        // next time.
        String path = tempFolder + "/temp" + Constants.activePaths.size();
        if (FileUtils.saveStream(path, bis)) {
            Constants.activePaths.add(path);
        }
    }
}
