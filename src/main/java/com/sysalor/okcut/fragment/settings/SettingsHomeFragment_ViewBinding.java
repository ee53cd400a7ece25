/*
 * Connects twelve views of SettingsHomeFragment's layout to its onClicked method. The constructor
 * looks up each required view by id, keeps a reference to it and installs a
 * DebouncingOnClickListener that forwards the clicked view. unbind removes every listener and
 * drops every reference, so the views no longer point back at the fragment. The ids here must
 * match the fragment's @OnClick list and switch cases: a click on a view missing from the switch
 * does nothing.
 */
package com.sysalor.okcut.fragment.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.okcut.R;

public class SettingsHomeFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, and used as the already-unbound marker.
     */
    private SettingsHomeFragment target;

    /**
     * Each view is kept as a field only so unbind can remove its listener later.
     */
    private View uploadBgView;
    private View versionInfoView;
    private View tutorialView;
    private View rateView;
    private View privacyPolicyView;
    private View inviteFriendsView;
    private View aiLearnPlanView;
    private View termsServiceView;

    private View facebookView;
    private View instagramView;
    private View weiboView;
    private View resumeEquityView;

    @UiThread
    public SettingsHomeFragment_ViewBinding(final SettingsHomeFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the layout lacks this id, naming onClicked in its message, so
        // every id below must exist in fragment_settings_home.
        view = uploadBgView = Utils.findRequiredView(source, R.id.tv_upload_bg_settings_home, "method 'onClicked'");
        // The debouncing listener ignores a click that arrives while the previous click's handling
        // has not yet been released, so fast double taps do not open two dialogs or screens.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicked(p0);
            }
        });

        view = versionInfoView = Utils.findRequiredView(source, R.id.tv_version_info_settings_home, "method 'onClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicked(p0);
            }
        });

        view = tutorialView = Utils.findRequiredView(source, R.id.tv_tutorial_settings_home, "method 'onClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicked(p0);
            }
        });

        view = rateView = Utils.findRequiredView(source, R.id.tv_rate_settings_home, "method 'onClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicked(p0);
            }
        });

        view = privacyPolicyView = Utils.findRequiredView(source, R.id.tv_privacy_policy_settings_home, "method 'onClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicked(p0);
            }
        });

        view = inviteFriendsView = Utils.findRequiredView(source, R.id.tv_invite_friends_settings_home, "method 'onClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicked(p0);
            }
        });

        // The AI-plan switch is bound for clicks here, while the fragment also looks it up itself
        // in initViews to read and set its checked state.
        view = aiLearnPlanView = Utils.findRequiredView(source, R.id.swith_ai_learn_plan, "method 'onClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicked(p0);
            }
        });

        view = termsServiceView = Utils.findRequiredView(source, R.id.tv_terms_service, "method 'onClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicked(p0);
            }
        });

        view = facebookView = Utils.findRequiredView(source, R.id.iv_facebook, "method 'onClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicked(p0);
            }
        });

        view = instagramView = Utils.findRequiredView(source, R.id.iv_ins, "method 'onClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicked(p0);
            }
        });

        view = weiboView = Utils.findRequiredView(source, R.id.iv_weibo, "method 'onClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicked(p0);
            }
        });

        // The restore-purchase row shares the same onClicked dispatch as the others; its handler
        // checks the billing state before querying.
        view =  resumeEquityView= Utils.findRequiredView(source, R.id.tv_resume_equity, "method 'onClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copying target to a local and nulling the field first makes a second unbind fail at the
        // null check instead of touching the cleared views.
        SettingsHomeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Removing the listener matters because it is an anonymous class holding the fragment, so
        // a view that outlives the binding would otherwise keep the fragment reachable.
        uploadBgView.setOnClickListener(null);
        uploadBgView = null;
        versionInfoView.setOnClickListener(null);
        versionInfoView = null;
        tutorialView.setOnClickListener(null);
        tutorialView = null;
        rateView.setOnClickListener(null);
        rateView = null;
        privacyPolicyView.setOnClickListener(null);
        privacyPolicyView = null;
        inviteFriendsView.setOnClickListener(null);
        inviteFriendsView = null;
        aiLearnPlanView.setOnClickListener(null);
        aiLearnPlanView = null;

        termsServiceView.setOnClickListener(null);
        termsServiceView = null;

        facebookView.setOnClickListener(null);
        facebookView = null;

        instagramView.setOnClickListener(null);
        instagramView = null;

        weiboView.setOnClickListener(null);
        weiboView = null;

        resumeEquityView.setOnClickListener(null);
        resumeEquityView = null;
    }
}
