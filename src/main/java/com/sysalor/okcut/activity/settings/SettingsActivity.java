/*
 * Hosts the settings screens as two fragments, a home page and a version-info page, in one
 * container and switches between them. showPage hides whatever fragments exist, then shows or
 * first adds the requested one, and records it in page. onBackPressed uses page to go from the
 * version page back to home, or to finish with a slide-back animation from home. While the
 * activity is alive, a broadcast receiver listens for two actions: one switches to the version
 * page and the other starts the feedback activity. Fragments send title string ids back through
 * showMessage.
 */
package com.sysalor.okcut.activity.settings;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatTextView;
import android.view.KeyEvent;
import android.view.View;

import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.BaseActivity;
import com.sysalor.okcut.fragment.settings.SettingsHomeFragment;
import com.sysalor.okcut.activity.FeedbackActivity;
import com.sysalor.okcut.fragment.settings.VersionInfoFragment;
import com.sysalor.okcut.interfaces.MessageListener;
import com.sysalor.okcut.view.MaskImageView;

public class SettingsActivity extends BaseActivity implements View.OnClickListener, MessageListener {
    private static final int PAGE_HOME = 0;
    private static final int PAGE_VERSION = 1;

    AppCompatTextView tvTitleActivitySettings;


    /**
     * Set only by showPage and read by onBackPressed, so it always names the page shown last.
     */
    private int page;

    private SettingsHomeFragment homeFragment;
    private VersionInfoFragment versionFragment;

    /**
     * Must be assigned by initTypePrefix before showPage runs, because showPage begins a
     * transaction on it.
     */
    private FragmentManager fragmentManager;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingsActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // 注册广播接收
        IntentFilter filter = new IntentFilter();
        // version_info shows the version page, feedback opens the feedback conversation.
        filter.addAction("com.sysalor.okcut.version_info");
        filter.addAction("com.sysalor.okcut.feedback");
        // Registered in onCreate and unregistered in onDestroy; this pair must stay matched,
        // because unregistering a receiver that was never registered throws.
        registerReceiver(versionReceiver, filter);

        // The order matters: the fragment lookups must run before showPage so that fragments
        // restored by the manager are shown again instead of being added a second time.
        initTypePrefix();
        initViews();
        showPage(PAGE_HOME);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(versionReceiver);
    }

    @Override
    public void onBackPressed() {
        // Any value other than the two page constants falls through and back does nothing.
        switch (page) {
            case PAGE_HOME:
                finish();
                // The transition is set right after finish so the closing activity slides out
                // horizontally.
                overridePendingTransition(R.anim.activity_backward_enter_horizontal, R.anim.activity_backward_exit_horizontal);
                break;
            case PAGE_VERSION:
                showPage(PAGE_HOME);
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and routed through onBackPressed, so both the hardware key
        // and the toolbar arrow follow the page-aware logic.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            onBackPressed();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back_settings) {
            onBackPressed();
        }
    }

    @Override
    @SuppressLint("ResourceType")
    public void showMessage(@StringRes int titleRes) {
        // Ids of zero or below are ignored and the current title stays.
        if (titleRes > 0) {
            tvTitleActivitySettings.setText(titleRes);
        }
    }

    private void initTypePrefix() {
        fragmentManager = getSupportFragmentManager();
        // Both lookups return null on a first launch, and showPage then creates the fragments on
        // demand.
        homeFragment = (SettingsHomeFragment) fragmentManager.findFragmentByTag(SettingsHomeFragment.TAG);
        versionFragment = (VersionInfoFragment) fragmentManager.findFragmentByTag(VersionInfoFragment.TAG);
    }

    private void initViews() {
        ((MaskImageView) findViewById(R.id.iv_back_settings)).setOnClickListener(this);
        tvTitleActivitySettings = findViewById(R.id.tv_title_activity_settings);
    }

    public void showPage(int page) {
        this.page = page;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hiding every existing fragment first means only the page chosen below is visible after
        // commit.
        hideFragments(transaction);
        switch (page) {
            case PAGE_HOME:
                if (homeFragment == null) {
                    homeFragment = new SettingsHomeFragment();
                    transaction.add(R.id.fl_content_activity_settings, homeFragment, getFragmentTag(page));
                } else {
                    transaction.show(homeFragment);
                }
                // The listener is set on every show, so a fragment restored from an earlier
                // instance reports titles to this activity.
                homeFragment.setTitleListener(this);
                break;
            case PAGE_VERSION:
                if (versionFragment == null) {
                    versionFragment = new VersionInfoFragment();
                    transaction.add(R.id.fl_content_activity_settings, versionFragment, getFragmentTag(page));
                } else {
                    transaction.show(versionFragment);
                }
                versionFragment.setTitleListener(this);
                break;
        }
        // commit schedules the transaction, so the fragment change appears on a later pass of the
        // main thread rather than at once.
        transaction.commit();
    }

    private void hideFragments(@NonNull FragmentTransaction transaction) {
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }

        if (versionFragment != null) {
            transaction.hide(versionFragment);
        }
    }

    private String getFragmentTag(int page) {
        switch (page) {
            case PAGE_HOME:
                return SettingsHomeFragment.TAG;
            case PAGE_VERSION:
                return VersionInfoFragment.TAG;
        }
        // Null is returned for unknown pages; showPage calls this only from inside the two known
        // cases.
        return null;
    }

    /**
     * 广播接收器
     */
    private BroadcastReceiver versionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without an action are skipped, and any action other than the two strings
            // below is ignored.
            if (intent != null && intent.getAction() != null) {
                switch (intent.getAction()) {
                    case "com.sysalor.okcut.version_info":
                        showPage(PAGE_VERSION);
                        break;
                    case "com.sysalor.okcut.feedback":
                        startActivity(new Intent(SettingsActivity.this, FeedbackActivity.class));
                        break;
                }
            }
        }
    };
}
