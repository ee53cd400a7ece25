package com.sysalor.okcut.activity.secondaryEdit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.BaseActivity;
import com.sysalor.okcut.bean.GalleryImage;
import com.sysalor.okcut.fragment.secondaryEdit.SecondaryEditAlbumMaterialFragment;
import com.sysalor.okcut.google.BillingHelper;
import com.sysalor.okcut.util.ListCheckUtils;
import com.sysalor.okcut.util.ToastUtils;
import com.sysalor.okcut.view.AutomatiColorImageView;

import java.util.ArrayList;

/**
 * Picks one or more saved materials (the "Materials" album). From secondary edit (request 10007)
 * the picks go back as "selected_images"; from home's paste photo (click 10010) they open
 * secondary edit directly.
 */
public class SecondaryEditAlbumActivity extends BaseActivity {
    @BindView(R.id.iv_left_top)
    AutomatiColorImageView ivBack;
    @BindView(R.id.tv_center_top)
    AppCompatTextView tvCenter;
    @BindView(R.id.tv_right_top)
    AppCompatTextView tvDone;

    private BillingHelper billingHelper;
    /**
     * True once the billing service has answered that it can be used; the material grid waits
     * for the purchase status and offers the purchase only then.
     */
    private boolean busy;
    private SecondaryEditAlbumMaterialFragment materialFragment;

    /**
     * Replaces any component already set on the intent and keeps the caller's extras, such as
     * intent_click_position.
     */
    public static void start(Activity activity, Intent intent) {
        intent.setClass(activity, SecondaryEditAlbumActivity.class);
        activity.startActivity(intent);
    }

    /**
     * The request code is also sent as intent_click_position, so the picks come back as a result.
     */
    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, SecondaryEditAlbumActivity.class);
        intent.putExtra("intent_click_position", requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secondary_edit_album);
        ButterKnife.bind(this);

        initViews();
        // The grid is added once the billing service has answered, so it knows whether it may
        // ask for the purchase status.
        billingHelper = new BillingHelper(this, succeed -> {
            busy = succeed;
            addMaterialFragment();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Billing results are consumed first.
        if (billingHelper != null && billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        if (billingHelper != null) {
            billingHelper.release();
        }
        super.onDestroy();
    }

    /**
     * Finishes without a result, so a caller waiting for one gets RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    private void initViews() {
        setResourceImage(ivBack, R.drawable.ic_back_white);
        tvCenter.setText(R.string.secondary_edit_album_title);
        tvDone.setText(R.string.secondary_edit_album_done);
        // Gray until something is picked; the grid recolours it on every pick.
        tvDone.setTextColor(ContextCompat.getColor(this, R.color.camera_gray));
    }

    /**
     * A grid restored with the activity is kept instead of adding a second one.
     */
    private void addMaterialFragment() {
        if (!isActivityAlive()) {
            return;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(SecondaryEditAlbumMaterialFragment.TAG);
        if (fragment instanceof SecondaryEditAlbumMaterialFragment) {
            materialFragment = (SecondaryEditAlbumMaterialFragment) fragment;
            return;
        }
        materialFragment = new SecondaryEditAlbumMaterialFragment();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_secondary_edit_album, materialFragment, SecondaryEditAlbumMaterialFragment.TAG)
                .commitAllowingStateLoss();
    }

    @OnClick({R.id.iv_left_top, R.id.tv_right_top})
    public void onClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_left_top:
                onBackPressed();
                break;
            case R.id.tv_right_top:
                onDone();
                break;
            default:
                break;
        }
    }

    /**
     * The picks go out in the order they were made. For 10010 secondary edit opens with them and
     * this screen stays, as the gallery does; for any other caller they are the result.
     */
    private void onDone() {
        if (materialFragment == null || !ListCheckUtils.isNotEmpty(materialFragment.selectedImages)) {
            ToastUtils.showToastRes(R.string.secondary_edit_album_empty);
            return;
        }
        ArrayList<GalleryImage> images = new ArrayList<>(materialFragment.selectedImages);
        if (clickPosition == 10010) {
            Intent intent = new Intent(context, SecondaryEditActivity.class);
            intent.putExtra("intent_click_position", clickPosition);
            intent.putParcelableArrayListExtra("selected_images", images);
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("selected_images", images);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    public BillingHelper getHelper() {
        return billingHelper;
    }

    public boolean getBusy() {
        return busy;
    }

    /**
     * The done text, which the grid colours by whether anything is picked.
     */
    public AppCompatTextView initTypePrefix() {
        return tvDone;
    }
}
