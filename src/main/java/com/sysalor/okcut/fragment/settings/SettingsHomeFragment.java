/*
 * Shows the settings home screen: a list of rows that open dialogs, links, an email draft, the
 * tutorial video or a broadcast, plus an AI-plan switch and a purchase-restore button. ButterKnife
 * routes every listed row's click into onClicked, which dispatches on the view id. A BillingHelper
 * is created once the view exists. Its ready callback runs one silent inventory query, and only
 * after that succeeds does the restore button act. The restorePending flag makes the shared
 * billingCallback show a toast only for queries the user started, not for the automatic one.
 */
package com.sysalor.okcut.fragment.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.video.VideoActivity;
import com.sysalor.okcut.analytics.AnalyticsTracker;
import com.sysalor.okcut.application.App;
import com.sysalor.okcut.bean.GalleryImage;
import com.sysalor.okcut.dialog.AiPlanCloseConfirmDialog;
import com.sysalor.okcut.dialog.ScoreDialog;
import com.sysalor.okcut.dialog.SettingUploadDialog;
import com.sysalor.okcut.dialog.ShareDialog;
import com.sysalor.okcut.google.BillingHelper;
import com.sysalor.okcut.google.ProductDetails;
import com.sysalor.okcut.interfaces.MessageListener;
import com.sysalor.okcut.util.BrowserUtils;
import com.sysalor.okcut.util.IntentUtils;
import com.sysalor.okcut.util.PrefUtils;
import com.sysalor.okcut.util.ScreenUtils;
import com.sysalor.okcut.util.ToastUtils;

import java.util.Map;

public class SettingsHomeFragment extends Fragment {
    public static final String TAG = "SettingsHomeFragment";
    private View rootView;
    private MessageListener titleListener;
    private Context context;
    private Activity activity;
    private App app;
    private BillingHelper billingManager;
    /**
     * Set to true only after billing setup reports success and the first automatic query is sent.
     * Until then the restore button shows the no-service toast.
     */
    private boolean restoreRequested = false;
    /**
     * True only between a user's restore click and the next query result, so the automatic query
     * at setup finishes without any toast.
     */
    private boolean restorePending = false;
    private Switch aiLearnSwitch;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the fragment has no activity yet, context, activity and app all stay null, and the
        // later calls that use them depend on this having succeeded.
        if (getActivity() != null) {
            context = getActivity();
            activity = getActivity();
            app = App.getInstance();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view re-creation, so initViews and the switch's initial
        // state from preferences run only for the first inflate.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_settings_home, container, false);
            initViews(rootView);
        } else {
            // A view can have only one parent, so the cached root is detached from its old
            // container before it is returned for re-attachment.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // The title is pushed only if setTitleListener was called before the view is created;
        // otherwise the first display shows no title change.
        if (titleListener != null) {
            titleListener.showMessage(R.string.settings);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding attaches debounced click listeners that forward to onClicked; the billing helper
        // is created after it, using the activity captured in onCreate.
        ButterKnife.bind(this, view);
        billingManager = new BillingHelper(activity, this::onBillingReady);
    }

    /**
     * Only a successful setup enables restore; on failure restoreRequested stays false and the
     * restore button reports no service or network.
     */
    private void onBillingReady(boolean success) {
        if (success) {
            restoreRequested = true;
            // 自动查询一次购买状态
            billingManager.queryInventory(false, true, billingCallback);
        }
    }

    private BillingHelper.QueryCallback billingCallback = new BillingHelper.QueryCallback() {
        @Override
        public void onFinished(Map<String, ProductDetails> details) {
            // The automatic query leaves restorePending false and falls through silently; a
            // user-started query reports either restored (and logs V_restore) or not a member,
            // then clears the flag.
            if (restorePending) {
                restorePending = false;
                if (billingManager.isPurchased()) {
                    ToastUtils.showToastRes(R.string.restored_ok);
                    AnalyticsTracker.trackEvent("V_restore");
                } else {
                    ToastUtils.showToastRes(R.string.not_member);
                }
            }
        }
    };

    /**
     * When the fragment is switched back in with show/hide rather than re-created, onCreateView
     * does not run, so the title is restored here.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (titleListener != null) {
                titleListener.showMessage(R.string.settings);
            }
        }
    }

    @OnClick({
            R.id.tv_upload_bg_settings_home,
            R.id.tv_version_info_settings_home,
            R.id.tv_tutorial_settings_home,
            R.id.tv_rate_settings_home,
            R.id.tv_privacy_policy_settings_home,
            R.id.swith_ai_learn_plan,
            R.id.tv_invite_friends_settings_home,
            R.id.iv_facebook,
            R.id.iv_ins,
            R.id.iv_weibo,
            R.id.tv_terms_service,
            R.id.tv_resume_equity,
    })
    public void onClicked(View v) {
        switch (v.getId()) {
            case R.id.tv_upload_bg_settings_home:
                AnalyticsTracker.trackEvent("Se_upload");//投稿
                // The stored agreement flag defaults to false, so the first tap shows the upload
                // dialog; once the flag is true, the tap goes straight to the email draft.
                boolean isAgree = PrefUtils.getBoolean("sp_agree_upload_bg", false);
                if (isAgree) {
                    sendFeedbackEmail();
                } else {
                    SettingUploadDialog settingUploadDialog = new SettingUploadDialog();
                    settingUploadDialog.show(getChildFragmentManager(), SettingUploadDialog.TAG);
                }
                break;
            case R.id.tv_invite_friends_settings_home:
                AnalyticsTracker.trackEvent("Se_invite_show");//邀请好友
                // The share text is carried as the GalleryImage's name, because ShareDialog takes
                // a GalleryImage rather than plain text.
                GalleryImage shareImage = new GalleryImage();
                shareImage.setName(getString(R.string.setting_share_content));
                ShareDialog.show(getFragmentManager(), true, shareImage);
                break;
            case R.id.tv_version_info_settings_home:
                sendBroadcastAction("com.sysalor.okcut.version_info");
                break;
            case R.id.tv_tutorial_settings_home:
                startTutorial();
                break;
            case R.id.tv_rate_settings_home:
                ScoreDialog scoreDialog = new ScoreDialog();
                scoreDialog.show(getChildFragmentManager(), ScoreDialog.TAG);
                break;
            case R.id.swith_ai_learn_plan:
                // The switch has already toggled when the click arrives. Turning it off asks for
                // confirmation through the dialog, while turning it on is saved at once.
                boolean isPlan = aiLearnSwitch.isChecked();
                if (!isPlan) {
                    AiPlanCloseConfirmDialog confirmDialog = new AiPlanCloseConfirmDialog();
                    confirmDialog.setListener(this::setAiLearnPlan);
                    confirmDialog.show(getFragmentManager(), "ai_plan_close_confirm");
                } else {
                    PrefUtils.saveBoolean("ai_learn_plan", true);
                }
                break;
            case R.id.tv_privacy_policy_settings_home:
                BrowserUtils.openUrl(context, getString(R.string.url_privacy_agreement));
                break;
            case R.id.tv_terms_service:
                BrowserUtils.openUrl(getContext(), getString(R.string.url_terms_of_service));
                break;
            case R.id.tv_resume_equity:
                // Null billingManager or no successful setup yet both end here with the same
                // toast, without querying.
                if (billingManager == null || !restoreRequested) {
                    ToastUtils.showToastRes(R.string.no_gpservice_or_net);
                    break;
                }
                if (billingManager.isPurchased()) {
                    ToastUtils.showToastRes(R.string.already_have);
                } else {
                    // Set before querying so that billingCallback knows this result should produce
                    // a toast.
                    restorePending = true;
                    billingManager.queryInventory(false, true, billingCallback);
                }
                break;
            case R.id.iv_ins:
                AnalyticsTracker.trackEvent("Se_follow_IG");//instagram
                BrowserUtils.openUrl(context, getString(R.string.follow_ins));
                break;
            case R.id.iv_facebook:
                AnalyticsTracker.trackEvent("Se_follow_FB");//facebook
                BrowserUtils.openUrl(context,getString(R.string.follow_facebook));
                break;
            case R.id.iv_weibo:
                AnalyticsTracker.trackEvent("Se_follow_weibo");//微博
                BrowserUtils.openUrl(context,getString(R.string.follow_weibo));
                break;
        }
    }

    /**
     * Receives the confirm dialog's boolean and stores its inverse. With false, the plan is saved
     * as on and the switch is re-checked; with true, the plan is saved as off and the switch stays
     * unchecked as the user left it.
     */
    private void setAiLearnPlan(boolean isPlan) {
        PrefUtils.saveBoolean("ai_learn_plan", !isPlan);
        if (!isPlan) {
            aiLearnSwitch.setChecked(true);
        }
    }

    private void initViews(View rootView) {
        aiLearnSwitch = rootView.findViewById(R.id.swith_ai_learn_plan);
        // Defaults to checked when the preference has never been written.
        aiLearnSwitch.setChecked(PrefUtils.getBoolean("ai_learn_plan", true));
        rootView.findViewById(R.id.tv_1_settings_home).setOnLongClickListener(this::onLongClickShowScreenSize);
    }

    private boolean onLongClickShowScreenSize(View v) {
        // Both dimensions are truncated to int, e.g. 1080.0 and 2340.0 show as "1080 x 2340";
        // returning false leaves the long press unconsumed.
        ToastUtils.showLongToast((int) ScreenUtils.getScreenWidth(app) + " x " + (int) ScreenUtils.getScreenHeight(app));
        return false;
    }

    private void sendBroadcastAction(String action) {
        // Sends an implicit broadcast carrying only the action string; nothing is sent if onCreate
        // found no activity.
        if (activity != null) {
            Intent intent = new Intent(action);
            activity.sendBroadcast(intent);
        }
    }

    public void setTitleListener(MessageListener titleListener) {
        this.titleListener = titleListener;
    }

    private void sendFeedbackEmail() {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:" + getString(R.string.email_add_bg)));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.setting_email_title));
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.setting_email_content));
        // Asks the package manager whether any app handles the mailto intent; startActivity is
        // called only when one does, otherwise a toast explains that no email app is available.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            startActivity(intent);
        } else {
            ToastUtils.showLongToastRes(R.string.setting_email_no_app);
        }
    }

    private void startTutorial() {
        // Opens VideoActivity through IntentUtils, passing both the context and the activity
        // captured in onCreate with a false flag.
        Intent intent = new Intent(context, VideoActivity.class);
        IntentUtils.startActivity(context, activity, intent, false);
    }
}
