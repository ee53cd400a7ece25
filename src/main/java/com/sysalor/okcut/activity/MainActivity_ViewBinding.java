/*
 * Connects MainActivity to its layout. The constructor looks up each of seven views by id in the
 * given source view, checks its type and stores it in the matching field of the target. It also
 * keeps its own reference to the view and attaches a click listener that forwards to
 * target.onViewClicked. unbind undoes all of this by clearing the target's fields and detaching
 * every listener, and it may be called only once per binding.
 */
package com.sysalor.okcut.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.okcut.R;

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * Set to null in unbind, where it also serves as the marker that the bindings were already
     * cleared.
     */
    private MainActivity target;

    /**
     * The binding's own references to the clicked views, kept so unbind can remove their listeners
     * after the target's fields are nulled.
     */
    private View ivBannerView;
    private View ivCutoutView;
    private View tvCutoutView;
    private View ivWorkView;
    private View tvWorkView;
    private View tvTutorialView;
    private View tvSettingView;

    @UiThread
    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        View view;
        // A required lookup: a missing id fails here with a message naming both the field and the
        // click method, instead of leaving the field null.
        view = Utils.findRequiredView(source, R.id.iv_banner, "field 'ivBanner' and method 'onViewClicked'");
        // castView checks that the found view is an ImageView before it is assigned to the field.
        target.ivBanner = Utils.castView(view, R.id.iv_banner, "field 'ivBanner'", ImageView.class);
        ivBannerView = view;
        // The debouncing listener collapses rapid repeated taps, so a double tap does not start
        // the same action twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_cutout, "field 'ivCutout' and method 'onViewClicked'");
        target.ivCutout = Utils.castView(view, R.id.iv_cutout, "field 'ivCutout'", ImageView.class);
        ivCutoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_cutout, "field 'tvCutout' and method 'onViewClicked'");
        target.tvCutout = Utils.castView(view, R.id.tv_cutout, "field 'tvCutout'", TextView.class);
        tvCutoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_work, "field 'ivWork' and method 'onViewClicked'");
        target.ivWork = Utils.castView(view, R.id.iv_work, "field 'ivWork'", ImageView.class);
        ivWorkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_work, "field 'tvWork' and method 'onViewClicked'");
        target.tvWork = Utils.castView(view, R.id.tv_work, "field 'tvWork'", TextView.class);
        tvWorkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_tutorial, "field 'tvTutorial' and method 'onViewClicked'");
        target.tvTutorial = Utils.castView(view, R.id.tv_tutorial, "field 'tvTutorial'", TextView.class);
        tvTutorialView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_setting, "field 'tvSetting' and method 'onViewClicked'");
        target.tvSetting = Utils.castView(view, R.id.tv_setting, "field 'tvSetting'", TextView.class);
        tvSettingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied to a local first so the field can be nulled at once; a second call then finds
        // null and throws.
        MainActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling the fields and listeners drops the references between this binding, the activity
        // and its views.
        target.ivBanner = null;
        target.ivCutout = null;
        target.tvCutout = null;
        target.ivWork = null;
        target.tvWork = null;
        target.tvTutorial = null;
        target.tvSetting = null;

        ivBannerView.setOnClickListener(null);
        ivBannerView = null;
        ivCutoutView.setOnClickListener(null);
        ivCutoutView = null;
        tvCutoutView.setOnClickListener(null);
        tvCutoutView = null;
        ivWorkView.setOnClickListener(null);
        ivWorkView = null;
        tvWorkView.setOnClickListener(null);
        tvWorkView = null;
        tvTutorialView.setOnClickListener(null);
        tvTutorialView = null;
        tvSettingView.setOnClickListener(null);
        tvSettingView = null;
    }
}
