/*
 * Binds the views of the export-format dialog layout to fields of an ExportFormatDialog and routes
 * their events back to it. The constructor looks up each view by id and casts it into the matching
 * target field. For the nine radio buttons and the confirm button it also installs a listener that
 * forwards to the target's onCheckedChanged or onClick. Each view that got a listener is also kept
 * in a private field here, because unbind still needs it to remove the listener after the target's
 * fields are nulled. The constructor runs once with the inflated view, and unbind may be called
 * only once after that.
 */
package com.sysalor.okcut.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.okcut.R;

public class ExportFormatDialog_ViewBinding implements Unbinder {
    /**
     * The dialog being bound; set by the constructor and nulled by unbind, which treats a null
     * value here as a second unbind call.
     */
    private ExportFormatDialog target;

    /**
     * Views that received a checked-change listener, kept here because the target's own fields are
     * already null when unbind detaches the listeners.
     */
    private View miniSizeView;
    private View mediumSizeView;
    private View originalSizeView;

    private View pngView;
    private View jpegView;
    private View webpView;

    private View qualityLowView;
    private View qualityMediumView;
    private View qualityOriginalView;

    /**
     * The confirm button, kept only so unbind can remove its click listener.
     */
    private View confirmView;

    /**
     * Must run on the main thread with the dialog's inflated root as source; every lookup is
     * required, so a layout missing any of these ids makes Utils throw at that view and the later
     * fields stay unset.
     */
    @UiThread
    public ExportFormatDialog_ViewBinding(ExportFormatDialog target, View source) {
        this.target = target;

        // findRequiredViewAsType does the lookup and the cast in one step; the quoted description
        // only ends up in the exception message when the id is missing or the view has another
        // type.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", AppCompatTextView.class);
        target.tvSize = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'tvSize'", AppCompatTextView.class);
        View view;
        // Views that get a listener are fetched as plain View first, so one reference can be cast
        // into the field, stored for unbind and given the listener.
        view = Utils.findRequiredView(source, R.id.rbtn_mini, "field 'rbtnMiniSize' and method 'onCheckedChanged'");
        target.rbtnMiniSize = Utils.castView(view, R.id.rbtn_mini, "field 'rbtnMiniSize'", AppCompatRadioButton.class);
        miniSizeView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // All nine radio buttons share this one handler, so the target must tell them
                // apart by the button argument; a CompoundButton listener fires on both check and
                // uncheck, so picking another button in the same RadioGroup gives two calls, one
                // with false for the old button and one with true for the new one.
                target.onCheckedChanged(button, checked);
            }
        });
        view = Utils.findRequiredView(source, R.id.rbtn_meduim, "field 'rbtnMeduimSize' and method 'onCheckedChanged'");
        target.rbtnMeduimSize = Utils.castView(view, R.id.rbtn_meduim, "field 'rbtnMeduimSize'", AppCompatRadioButton.class);
        mediumSizeView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                target.onCheckedChanged(button, checked);
            }
        });
        view = Utils.findRequiredView(source, R.id.rbtn_original, "field 'rbtnOriginalSize' and method 'onCheckedChanged'");
        target.rbtnOriginalSize = Utils.castView(view, R.id.rbtn_original, "field 'rbtnOriginalSize'", AppCompatRadioButton.class);
        originalSizeView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                target.onCheckedChanged(button, checked);
            }
        });
        target.sizeGroup = Utils.findRequiredViewAsType(source, R.id.size_group, "field 'sizeGroup'", RadioGroup.class);
        target.tvMiniSize = Utils.findRequiredViewAsType(source, R.id.tv_mini_size, "field 'tvMiniSize'", AppCompatTextView.class);
        target.tvMediumSize = Utils.findRequiredViewAsType(source, R.id.tv_medium_size, "field 'tvMediumSize'", AppCompatTextView.class);
        target.tvOriginalSize = Utils.findRequiredViewAsType(source, R.id.tv_original_size, "field 'tvOriginalSize'", AppCompatTextView.class);

        // The three format buttons follow the same find, cast, store and listen steps and feed the
        // same shared handler as the size buttons.
        view = Utils.findRequiredView(source, R.id.rbtn_png, "field 'rbtnPng' and method 'onCheckedChanged'");
        target.rbtnPng = Utils.castView(view, R.id.rbtn_png, "field 'rbtnPng'", AppCompatRadioButton.class);
        pngView = view;
        ((CompoundButton) pngView).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                target.onCheckedChanged(button, checked);
            }
        });
        view = Utils.findRequiredView(source, R.id.rbtn_jpeg, "field 'rbtnJpeg' and method 'onCheckedChanged'");
        target.rbtnJpeg = Utils.castView(view, R.id.rbtn_jpeg, "field 'rbtnJpeg'", AppCompatRadioButton.class);
        jpegView = view;
        ((CompoundButton) jpegView).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                target.onCheckedChanged(button, checked);
            }
        });
        view = Utils.findRequiredView(source, R.id.rbtn_webp, "field 'rbtnWebp' and method 'onCheckedChanged'");
        target.rbtnWebp = Utils.castView(view, R.id.rbtn_webp, "field 'rbtnWebp'", AppCompatRadioButton.class);
        webpView = view;
        ((CompoundButton) webpView).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                target.onCheckedChanged(button, checked);
            }
        });
        target.rgFormatGroup = Utils.findRequiredViewAsType(source, R.id.format_group, "field 'rgFormatGroup'", RadioGroup.class);

        // The quality buttons repeat that sequence once more, so nine buttons in three groups all
        // report through target.onCheckedChanged.
        view = Utils.findRequiredView(source, R.id.rbtn_quality_low, "field 'rbtnQualityLow' and method 'onCheckedChanged'");
        target.rbtnQualityLow = Utils.castView(view, R.id.rbtn_quality_low, "field 'rbtnQualityLow'", AppCompatRadioButton.class);
        qualityLowView = view;
        ((CompoundButton) qualityLowView).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                target.onCheckedChanged(button, checked);
            }
        });
        view = Utils.findRequiredView(source, R.id.rbtn_quality_meduim, "field 'rbtnQualityMeduim' and method 'onCheckedChanged'");
        target.rbtnQualityMeduim = Utils.castView(view, R.id.rbtn_quality_meduim, "field 'rbtnQualityMeduim'", AppCompatRadioButton.class);
        qualityMediumView = view;
        ((CompoundButton) qualityMediumView).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                target.onCheckedChanged(button, checked);
            }
        });
        view = Utils.findRequiredView(source, R.id.rbtn_quality_original, "field 'rbtnQualityOriginal' and method 'onCheckedChanged'");
        target.rbtnQualityOriginal = Utils.castView(view, R.id.rbtn_quality_original, "field 'rbtnQualityOriginal'", AppCompatRadioButton.class);
        qualityOriginalView = view;
        ((CompoundButton) qualityOriginalView).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                target.onCheckedChanged(button, checked);
            }
        });
        target.qualityGroup = Utils.findRequiredViewAsType(source, R.id.quality_group, "field 'qualityGroup'", RadioGroup.class);

        view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onClick'");
        target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
        confirmView = view;
        ((View) confirmView).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // DebouncingOnClickListener drops clicks that arrive before it re-enables itself
                // on the main thread, so a fast double tap on confirm reaches target.onClick only
                // once.
                target.onClick(clicked);
            }
        });
        // These two are plain lookups with no listener, so no reference to them is kept here for
        // unbind.
        target.tvQuality = Utils.findRequiredViewAsType(source, R.id.tv_quality, "field 'tvQuality'", AppCompatTextView.class);
        target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", ConstraintLayout.class);
    }


    @CallSuper
    @Override
    public void unbind() {
        // Copying the field to a local lets this.target be cleared first while the body still
        // nulls the dialog's fields; a second call finds null and throws IllegalStateException.
        ExportFormatDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            // Nulling the dialog's view fields drops its references to the destroyed view tree;
            // target code that reads these fields after unbind sees null.
            target.tvTitle = null;
            target.tvSize = null;
            target.rbtnMiniSize = null;
            target.rbtnMeduimSize = null;
            target.rbtnOriginalSize = null;
            target.sizeGroup = null;
            target.tvMiniSize = null;
            target.tvMediumSize = null;
            target.tvOriginalSize = null;
            target.rbtnPng = null;
            target.rbtnJpeg = null;
            target.rbtnWebp = null;
            target.rgFormatGroup = null;
            target.rbtnQualityLow = null;
            target.rbtnQualityMeduim = null;
            target.rbtnQualityOriginal = null;
            target.qualityGroup = null;
            target.btnConfirm = null;
            target.tvQuality = null;
            target.mContent = null;
            ((CompoundButton) miniSizeView).setOnCheckedChangeListener(null);
            // Each anonymous listener captured the target, so removing it breaks the path from the
            // view back to the dialog before the stored view is released.
            miniSizeView = null;
            ((CompoundButton) mediumSizeView).setOnCheckedChangeListener(null);
            mediumSizeView = null;
            ((CompoundButton) originalSizeView).setOnCheckedChangeListener(null);
            originalSizeView = null;
            ((CompoundButton) pngView).setOnCheckedChangeListener(null);
            pngView = null;
            ((CompoundButton) jpegView).setOnCheckedChangeListener(null);
            jpegView = null;
            ((CompoundButton) webpView).setOnCheckedChangeListener(null);
            webpView = null;
            ((CompoundButton) qualityLowView).setOnCheckedChangeListener(null);
            qualityLowView = null;
            ((CompoundButton) qualityMediumView).setOnCheckedChangeListener(null);
            qualityMediumView = null;
            ((CompoundButton) qualityOriginalView).setOnCheckedChangeListener(null);
            qualityOriginalView = null;
            confirmView.setOnClickListener(null);
            confirmView = null;
        }
    }
}
