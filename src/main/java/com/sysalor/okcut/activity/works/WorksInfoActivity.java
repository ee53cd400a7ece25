/*
 * Shows the details of one gallery image that arrives through the launching Intent: its name,
 * type, folder, date, resolution, size and path. onCreate inflates the layout and binds the views
 * with ButterKnife. It then sets up the top bar and fills the detail rows. Each row is filled only
 * when its value is present, so a missing value leaves the layout's own text in place. Both the
 * system back press and the top-left icon just finish the screen.
 */
package com.sysalor.okcut.activity.works;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.BaseActivity;
import com.sysalor.okcut.bean.GalleryImage;
import com.sysalor.okcut.util.FileSizeUtils;
import com.sysalor.okcut.util.TimeFormatter;
import com.sysalor.okcut.view.AutomatiColorImageView;

public class WorksInfoActivity extends BaseActivity {

    private Intent intent;
    private Bundle imageBundle;

    @BindView(R.id.iv_left_top)
    AutomatiColorImageView ivBack;

    @BindView(R.id.tv_center_top)
    AppCompatTextView tvCenter;

    @BindView(R.id.tv_name_activity_works_info)
    AppCompatTextView tvName;

    @BindView(R.id.tv_type_activity_works_info)
    AppCompatTextView tvType;

    @BindView(R.id.tv_folder_activity_works_info)
    AppCompatTextView tvFolder;

    @BindView(R.id.tv_date_activity_works_info)
    AppCompatTextView tvDate;

    @BindView(R.id.tv_resolution_activity_works_info)
    AppCompatTextView tvResolution;

    @BindView(R.id.tv_size_activity_works_info)
    AppCompatTextView tvSize;

    @BindView(R.id.tv_path_activity_works_info)
    AppCompatTextView tvPath;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_works_info);
        // Binding must come before initTypePrefix and showImageInfo, because both write to the
        // bound view fields, which are still null until this call.
        ButterKnife.bind(activity);
        initTypePrefix();
        showImageInfo();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @OnClick({R.id.iv_left_top})
    public void onViewClicked(View view) {
        // Only the top-left back icon is routed here, so the switch has a single case; any other
        // id falls through and does nothing.
        switch (view.getId()) {
            case R.id.iv_left_top:
                finish();
                break;
        }
    }

    private void initTypePrefix() {
        setResourceImage(ivBack, R.drawable.ic_back_white);
        tvCenter.setText(R.string.works_6);
    }

    private void showImageInfo() {
        intent = getIntent();
        if (intent != null) {
            // The image sits two levels deep: a Bundle extra under "intent_bundle_image" holds a
            // GalleryImage parcelable under "bundle_image". The sender must use both keys. A null
            // at any level skips every row.
            imageBundle = intent.getBundleExtra("intent_bundle_image");
            if (imageBundle != null) {
                GalleryImage image = imageBundle.getParcelable("bundle_image");
                if (image != null) {
                    // Text fields are shown only when non-empty, and numeric fields only when
                    // positive, so a zero or blank value keeps the layout's default text rather
                    // than showing "0" or nothing.
                    if (!TextUtils.isEmpty(image.getName())) {
                        tvName.setText(image.getName());
                    }

                    if (!TextUtils.isEmpty(image.getType())) {
                        tvType.setText(image.getType());
                    }

                    if (!TextUtils.isEmpty(image.getFolder())) {
                        tvFolder.setText(image.getFolder());
                    }

                    // The 1000L factor keeps the product in long arithmetic; for example
                    // 1500000000 seconds becomes 1500000000000 milliseconds, which is passed to
                    // TimeFormatter as a decimal string.
                    if (image.getDate() > 0) {
                        // date is stored in seconds
                        tvDate.setText(TimeFormatter.formatTime(context, String.valueOf(image.getDate() * 1000L)));
                    }

                    if (image.getWidth() > 0 && image.getHeight() > 0) {
                        // Both dimensions must be positive. A 1920 by 1080 image is shown as
                        // "1920x1080".
                        String resolution = image.getWidth() + "x" + image.getHeight();
                        tvResolution.setText(resolution);
                    }

                    if (image.getSize() > 0) {
                        // The byte count is handed to FileSizeUtils.formatFileSize as a decimal
                        // string rather than a number.
                        tvSize.setText(FileSizeUtils.formatFileSize(String.valueOf(image.getSize())));
                    }

                    if (!TextUtils.isEmpty(image.getPath())) {
                        tvPath.setText(image.getPath());
                    }
                }
            }
        }
    }
}
