/*
 * Lets the user choose size, file format and compression quality before an export. newInstance
 * passes in an ExportFormatInfoBean and an analytics prefix. Each onResume reads them and checks
 * the radio buttons that match the bean, which fires onCheckedChanged and fills the private
 * selection fields, and later taps update the same fields. The confirm button saves format and
 * quality to preferences and logs one analytics event per chosen group. It then writes the
 * selection back into the bean and hands it to the listener set by setOnExportClickListener, and
 * the dialog does not dismiss itself there.
 */
package com.sysalor.okcut.dialog;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.sysalor.okcut.R;
import com.sysalor.okcut.analytics.AnalyticsTracker;
import com.sysalor.okcut.bean.ExportFormatInfoBean;
import com.sysalor.okcut.util.PrefUtils;

public class ExportFormatDialog extends BaseDialog {
    @BindView(R.id.content)
    ConstraintLayout mContent;
    @BindView(R.id.tv_title)
    AppCompatTextView tvTitle;
    @BindView(R.id.tv_original_size)
    AppCompatTextView tvOriginalSize;
    @BindView(R.id.tv_medium_size)
    AppCompatTextView tvMediumSize;
    @BindView(R.id.tv_mini_size)
    AppCompatTextView tvMiniSize;
    @BindView(R.id.rbtn_original)
    AppCompatRadioButton rbtnOriginalSize;
    @BindView(R.id.rbtn_meduim)
    AppCompatRadioButton rbtnMeduimSize;
    @BindView(R.id.rbtn_mini)
    AppCompatRadioButton rbtnMiniSize;
    @BindView(R.id.size_group)
    RadioGroup sizeGroup;
    @BindView(R.id.tv_size)
    AppCompatTextView tvSize;
    @BindView(R.id.rbtn_png)
    AppCompatRadioButton rbtnPng;
    @BindView(R.id.rbtn_jpeg)
    AppCompatRadioButton rbtnJpeg;
    @BindView(R.id.rbtn_webp)
    AppCompatRadioButton rbtnWebp;
    @BindView(R.id.format_group)
    RadioGroup rgFormatGroup;
    @BindView(R.id.rbtn_quality_original)
    AppCompatRadioButton rbtnQualityOriginal;
    @BindView(R.id.rbtn_quality_meduim)
    AppCompatRadioButton rbtnQualityMeduim;
    @BindView(R.id.rbtn_quality_low)
    AppCompatRadioButton rbtnQualityLow;
    @BindView(R.id.quality_group)
    RadioGroup qualityGroup;
    @BindView(R.id.tv_quality)
    AppCompatTextView tvQuality;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;

    /**
     * The bean read from the arguments; confirm writes the choices into it and passes it to the
     * listener.
     */
    private ExportFormatInfoBean formatInfo;

    /**
     * Ids of the checked radio button in each group, 0 until onCheckedChanged records one;
     * logPhotoSettings skips a group still at 0.
     */
    private int sizeCheckedId;
    private int formatCheckedId;
    private int qualityCheckedId;
    /**
     * 70, 85 or 100 once a quality button is checked; otherwise whatever value the bean held.
     */
    private int compressionQuality;
    /**
     * A Bitmap.CompressFormat name such as "JPEG"; checkFormat matches these same strings.
     */
    private String compressFormatName;
    /**
     * String resource id of the chosen size, passed to selectSizeByTitle on confirm.
     */
    private int sizeTitle;
    private String analyticsPrefix;

    private ExportFormatDialog.OnExportClickListener exportClickListener;

    public static ExportFormatDialog newInstance(ExportFormatInfoBean mFormatInfo, String analPrefix) {
        Bundle args = new Bundle();
        args.putParcelable("exportFormatData", mFormatInfo);
        args.putString("analPrefix", analPrefix);
        ExportFormatDialog fragment = new ExportFormatDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void bindViews(View view) {
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_export_format;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume, so the bean's values are applied to the controls again each time;
        // getArguments() must be non-null, as newInstance guarantees.
        formatInfo = getArguments().getParcelable("exportFormatData");
        analyticsPrefix = getArguments().getString("analPrefix", "");
        // The medium and mini rows are made visible only when the bean contains a size with that
        // title; a size whose title matches none of the three is ignored.
        for (ExportFormatInfoBean.SizeBean size : formatInfo.getSizeBeans()) {
            if (size.getTitle() == R.string.original) {
                tvOriginalSize.setText(size.size());
                tvOriginalSize.setVisibility(View.VISIBLE);
                if (size.isSelect()) {
                    rbtnOriginalSize.setChecked(true);
                    // Also set directly because setChecked fires onCheckedChanged only when the
                    // state changes; if the button was already checked, no callback would update
                    // sizeTitle.
                    sizeTitle = R.string.original;
                }
            } else if (size.getTitle() == R.string.medium) {
                rbtnMeduimSize.setVisibility(View.VISIBLE);
                tvMediumSize.setVisibility(View.VISIBLE);
                tvMediumSize.setText(size.size());
                if (size.isSelect()) {
                    rbtnMeduimSize.setChecked(true);
                    sizeTitle = R.string.medium;
                }
            } else if (size.getTitle() == R.string.mini) {
                rbtnMiniSize.setVisibility(View.VISIBLE);
                tvMiniSize.setVisibility(View.VISIBLE);
                tvMiniSize.setText(size.size());
                if (size.isSelect()) {
                    rbtnMiniSize.setChecked(true);
                    sizeTitle = R.string.mini;
                }
            }
        }
        // Copied before checkFormat and checkQuality so the fields hold the bean's values even
        // when no matching button gets checked, for example a quality of 90.
        compressFormatName = formatInfo.getCompressFormatName();
        compressionQuality = formatInfo.getCompressionQuality();
        checkFormat(formatInfo.getCompressFormatName());
        checkQuality(formatInfo.getCompressionQuality());
    }

    @OnClick(R.id.btn_confirm)
    public void onClick(View view) {
        if (view.getId() != R.id.btn_confirm) {
            return;
        }
        PrefUtils.saveInt("sp_export_quality", compressionQuality);
        PrefUtils.saveString("sp_export_format", compressFormatName);
        logPhotoSettings();
        formatInfo.setCompressFormatName(compressFormatName);
        formatInfo.setCompressionQuality(compressionQuality);
        formatInfo.selectSizeByTitle(sizeTitle);
        if (exportClickListener != null) {
            exportClickListener.click(formatInfo);
        }
    }

    /**
     * Sends up to three events, one per group, each named by the prefix plus a fixed suffix. For
     * example, an empty prefix with the medium size checked sends "photoSettings_size_Medium", and
     * the original quality button is logged as "high".
     */
    private void logPhotoSettings() {
        switch (sizeCheckedId) {
            case R.id.rbtn_meduim:
                AnalyticsTracker.trackEvent(analyticsPrefix + "photoSettings_size_Medium");
                break;
            case R.id.rbtn_mini:
                AnalyticsTracker.trackEvent(analyticsPrefix + "photoSettings_size_mini");
                break;
            case R.id.rbtn_original:
                AnalyticsTracker.trackEvent(analyticsPrefix + "photoSettings_size_Original");
                break;
            default:
                break;
        }
        switch (formatCheckedId) {
            case R.id.rbtn_jpeg:
                AnalyticsTracker.trackEvent(analyticsPrefix + "photoSettings_format_jpeg");
                break;
            case R.id.rbtn_png:
                AnalyticsTracker.trackEvent(analyticsPrefix + "photoSettings_format_png");
                break;
            case R.id.rbtn_webp:
                AnalyticsTracker.trackEvent(analyticsPrefix + "photoSettings_format_webp");
                break;
            default:
                break;
        }
        switch (qualityCheckedId) {
            case R.id.rbtn_quality_low:
                AnalyticsTracker.trackEvent(analyticsPrefix + "photoSettings_quality_low");
                break;
            case R.id.rbtn_quality_meduim:
                AnalyticsTracker.trackEvent(analyticsPrefix + "photoSettings_quality_meduim");
                break;
            case R.id.rbtn_quality_original:
                AnalyticsTracker.trackEvent(analyticsPrefix + "photoSettings_quality_high");
                break;
            default:
                break;
        }
    }

    @OnCheckedChanged({R.id.rbtn_jpeg, R.id.rbtn_meduim, R.id.rbtn_mini, R.id.rbtn_original,
            R.id.rbtn_png, R.id.rbtn_quality_low, R.id.rbtn_quality_meduim,
            R.id.rbtn_quality_original, R.id.rbtn_webp})
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Unchecking also calls this method; only the button that became checked updates state.
        if (!isChecked) {
            return;
        }
        switch (button.getId()) {
            case R.id.rbtn_jpeg:
                formatCheckedId = R.id.rbtn_jpeg;
                compressFormatName = Bitmap.CompressFormat.JPEG.name();
                // Shows the quality row again in case PNG had hidden it.
                updateQualityVisibility(true);
                break;
            case R.id.rbtn_meduim:
                sizeCheckedId = R.id.rbtn_meduim;
                sizeTitle = R.string.medium;
                break;
            case R.id.rbtn_mini:
                sizeCheckedId = R.id.rbtn_mini;
                sizeTitle = R.string.mini;
                break;
            case R.id.rbtn_original:
                sizeCheckedId = R.id.rbtn_original;
                sizeTitle = R.string.original;
                break;
            case R.id.rbtn_png:
                formatCheckedId = R.id.rbtn_png;
                compressFormatName = Bitmap.CompressFormat.PNG.name();
                updateQualityVisibility(false);
                break;
            case R.id.rbtn_quality_low:
                qualityCheckedId = R.id.rbtn_quality_low;
                // These three values are the only ones checkQuality maps back to a button: 70 low,
                // 85 medium, 100 original.
                compressionQuality = 70;
                break;
            case R.id.rbtn_quality_meduim:
                qualityCheckedId = R.id.rbtn_quality_meduim;
                compressionQuality = 85;
                break;
            case R.id.rbtn_quality_original:
                qualityCheckedId = R.id.rbtn_quality_original;
                compressionQuality = 100;
                break;
            case R.id.rbtn_webp:
                formatCheckedId = R.id.rbtn_webp;
                compressFormatName = Bitmap.CompressFormat.WEBP.name();
                updateQualityVisibility(true);
                break;
            default:
                break;
        }
    }

    /**
     * Expects a Bitmap.CompressFormat name. For example, "PNG" checks the PNG button, whose
     * callback sets formatCheckedId and hides the quality row. Any other name checks nothing and
     * leaves formatCheckedId as it was.
     */
    private void checkFormat(String compressFormatName) {
        switch (compressFormatName) {
            case "PNG":
                rbtnPng.setChecked(true);
                // Also called directly, since no callback fires if PNG was already checked.
                updateQualityVisibility(false);
                break;
            case "JPEG":
                rbtnJpeg.setChecked(true);
                break;
            case "WEBP":
                rbtnWebp.setChecked(true);
                break;
        }
    }

    /**
     * A quality outside 70, 85 and 100 checks no button, so qualityCheckedId keeps its previous
     * value.
     */
    private void checkQuality(int compressionQuality) {
        switch (compressionQuality) {
            case 70:
                rbtnQualityLow.setChecked(true);
                break;
            case 85:
                rbtnQualityMeduim.setChecked(true);
                break;
            case 100:
                rbtnQualityOriginal.setChecked(true);
                break;
            default:
                break;
        }
    }

    // PNG is lossless, so the quality options are hidden for it
    private void updateQualityVisibility(boolean show) {
        tvQuality.setVisibility(show ? View.VISIBLE : View.GONE);
        qualityGroup.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setOnExportClickListener(ExportFormatDialog.OnExportClickListener exportClickListener) {
        this.exportClickListener = exportClickListener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super.onDestroyView(); unbinder was set in bindViews.
        unbinder.unbind();
    }

    /**
     * Receives the bean after confirm has written the chosen size, format and quality into it.
     */
    public interface OnExportClickListener {
        void click(ExportFormatInfoBean infoBean);
    }
}
