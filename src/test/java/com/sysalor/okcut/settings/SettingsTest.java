/*
 * Drives the settings screen through Robolectric and checks where each of its entries leads. Each
 * test launches SettingsActivity, clicks a view by id and lets the main looper run through the
 * base class's idle or waitUntil helpers. It then checks the intent the base class reports as
 * started next, a dialog found by its tag, a preference saved through PrefUtils, or the latest
 * toast. Where a test needs mail or text-share apps, it adds them to the package manager before
 * launch so the screen finds them when it queries.
 */
package com.sysalor.okcut.settings;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.Switch;
import android.view.View;
import android.widget.TextView;

import com.sysalor.okcut.AppTestBase;
import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.settings.SettingsActivity;
import com.sysalor.okcut.activity.video.VideoActivity;
import com.sysalor.okcut.adapter.ShareDialogAdapter;
import com.sysalor.okcut.bean.ShareSection;
import com.sysalor.okcut.dialog.ScoreDialog;
import com.sysalor.okcut.dialog.SettingUploadDialog;
import com.sysalor.okcut.dialog.ShareDialog;
import com.sysalor.okcut.fragment.settings.SettingsHomeFragment;
import com.sysalor.okcut.util.PrefUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings from the home screen's settings row (HomeActivity.openSettings -> SettingsActivity.start). */
public class SettingsTest extends AppTestBase {

    /**
     * Opens the version page from the home page and waits for the latest-version label to appear.
     * The label must read the settings_9 text followed by 1.1.0, and the update button must start
     * a view intent whose data carries this package's id.
     */
    @Test
    public void versionPageShowsTheBackEndsNewerVersionAndOpensTheMarket() throws Exception {
        SettingsActivity settings = launch(SettingsActivity.class, new Intent(app, SettingsActivity.class));
        settings.findViewById(R.id.tv_version_info_settings_home).performClick();
        idle(100);
        TextView latest = settings.findViewById(R.id.tv_latest_version_fragment_version_info);
        // The label becomes visible only later, so its visibility is polled rather than read once
        // after the fixed idle.
        waitUntil(() -> latest.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.settings_9) + " 1.1.0", latest.getText().toString());

        settings.findViewById(R.id.btn_fragment_version_info).performClick();
        Intent market = nextStarted();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertTrue(market.getDataString(), market.getDataString().contains("id=" + app.getPackageName()));
    }

    /**
     * Recreates the activity through its controller and then opens the version page. Every
     * fragment in the manager is checked, so the test fails if recreation left a second
     * SettingsHomeFragment shown next to the one the version page hides.
     */
    @Test
    public void aSettingsScreenMadeAnewKeepsOneHomePageWhichTheVersionPageHides() throws Exception {
        SettingsActivity settings = launch(SettingsActivity.class, new Intent(app, SettingsActivity.class));
        SettingsActivity again = (SettingsActivity) controllerOf(settings).recreate().get();
        // Lets the recreated activity's pending fragment work run before the click.
        idle(0);
        again.findViewById(R.id.tv_version_info_settings_home).performClick();
        idle(100);
        for (Fragment f : again.getSupportFragmentManager().getFragments()) {
            assertFalse(f instanceof SettingsHomeFragment && !f.isHidden());
        }
    }

    /**
     * Walks three home entries on one screen: a background upload behind an agreement, switching
     * the AI learning plan off behind a confirm dialog, and restoring purchases with a store that
     * has none.
     */
    @Test
    public void uploadNeedsTheAgreementAiPlanOffNeedsConfirmingRestoreFindsNoMember() throws Exception {
        // A mail app is registered for this exact mailto intent before launch, so the upload path
        // finds something to send with. uploadAfterAgreeingWithNoMailAppSaysSo covers the case
        // without one.
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + app.getString(R.string.email_add_bg)));
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "mail.example";
        mailApp.activityInfo.name = "mail.example.Compose";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(mail, mailApp);
        SettingsActivity settings = launch(SettingsActivity.class, new Intent(app, SettingsActivity.class));
        Fragment home = settings.getSupportFragmentManager().findFragmentByTag(SettingsHomeFragment.TAG);

        // upload a background: the terms first; agreeing is kept and opens the e-mail
        settings.findViewById(R.id.tv_upload_bg_settings_home).performClick();
        idle(0);
        // The terms dialog lives in the home fragment's child manager, so it is looked up there
        // rather than in the activity's manager.
        DialogFragment terms = (DialogFragment) home.getChildFragmentManager().findFragmentByTag(SettingUploadDialog.TAG);
        // Nothing may start before the terms are agreed to.
        assertNull(nextStarted());
        terms.getDialog().findViewById(R.id.tv_sure).performClick();
        idle(0);
        // Agreeing is stored under sp_agree_upload_bg, which later taps read to skip the terms.
        assertTrue(PrefUtils.getBoolean("sp_agree_upload_bg", false));
        Intent sent = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertEquals(app.getString(R.string.setting_email_title), sent.getStringExtra(Intent.EXTRA_SUBJECT));
        // A second tap goes straight to the e-mail intent because the agreement is already saved;
        // no dialog is clicked this time.
        settings.findViewById(R.id.tv_upload_bg_settings_home).performClick();
        idle(0);
        assertEquals(Intent.ACTION_SENDTO, nextStarted().getAction());

        // AI plan: off asks; staying keeps it on, leaving saves it off
        Switch plan = settings.findViewById(R.id.swith_ai_learn_plan);
        assertTrue(plan.isChecked());
        plan.performClick();
        idle(0);
        // The confirm dialog is held by the activity's fragment manager under
        // ai_plan_close_confirm, unlike the terms dialog.
        DialogFragment confirm = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("ai_plan_close_confirm");
        // Cancelling must put the switch back on and leave the saved ai_learn_plan flag true.
        confirm.getDialog().findViewById(R.id.tv_cancel).performClick();
        idle(0);
        assertTrue(plan.isChecked());
        assertTrue(PrefUtils.getBoolean("ai_learn_plan", false));
        // A second tap to switch off brings up a fresh confirm dialog, so it is looked up again
        // instead of reusing the dismissed one.
        plan.performClick();
        idle(0);
        confirm = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("ai_plan_close_confirm");
        confirm.getDialog().findViewById(R.id.tv_sure).performClick();
        idle(0);
        assertFalse(plan.isChecked());
        assertFalse(PrefUtils.getBoolean("ai_learn_plan", true));

        // restore purchases: the store has none
        settings.findViewById(R.id.tv_resume_equity).performClick();
        // With no purchase in the store, restoring only shows the not_member toast.
        idle(0);
        assertEquals(app.getString(R.string.not_member), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Raises the installed package's version code to 2 before launch, so the back end's version is
     * compared against 2. The test expects the label to stay hidden, the update button to start
     * nothing and the settings_11 toast to appear instead.
     */
    @Test
    public void versionPageOffersNoUpdateWhenTheBackEndsVersionIsNotNewer() throws Exception {
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        installed.versionCode = 2;
        installed.setLongVersionCode(2);
        SettingsActivity settings = launch(SettingsActivity.class, new Intent(app, SettingsActivity.class));
        settings.findViewById(R.id.tv_version_info_settings_home).performClick();
        // No view changes when there is no update, so there is nothing to wait for. Instead the
        // looper runs for a fixed three seconds of real time, 20 ms of sleep plus 20 ms of idle
        // per round, before the label is checked.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle(20);
        }
        assertNotEquals(View.VISIBLE, settings.findViewById(R.id.tv_latest_version_fragment_version_info).getVisibility());
        settings.findViewById(R.id.btn_fragment_version_info).performClick();
        assertNull(nextStarted());
        assertEquals(app.getString(R.string.settings_11), ShadowToast.getTextOfLatestToast());
    }

    /** An installed app with an activity that takes shared plain text. */
    private ComponentName installTextShareApp(String pkg) throws Exception {
        // The activity is named after the package, so installTextShareApp("notes.example") gives
        // notes.example/notes.example.Share.
        ComponentName target = new ComponentName(pkg, pkg + ".Share");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(target);
        // A SEND filter with the default category and the text/plain type is what a query for apps
        // taking shared plain text matches.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(target, filter);
        return target;
    }

    /**
     * Installs two text-share apps, one under a chat app's package name and one not. The invite
     * dialog must group them and share through the app picked.
     */
    @Test
    public void inviteListsTheChatAppsFirstAndSendsTheInviteTextThroughAChooser() throws Exception {
        ComponentName chat = installTextShareApp("com.whatsapp");
        installTextShareApp("notes.example");
        SettingsActivity settings = launch(SettingsActivity.class, new Intent(app, SettingsActivity.class));
        settings.findViewById(R.id.tv_invite_friends_settings_home).performClick();
        idle(0);
        ShareDialog dialog = (ShareDialog) settings.getSupportFragmentManager().findFragmentByTag(ShareDialog.TAG);
        RecyclerView rv = dialog.getDialog().findViewById(R.id.RecyclerView);
        // Five rows come from two sections: the commonly used header with the chat app, then the
        // all apps header with both apps. Both the adapter count and the laid-out children are
        // awaited, so that position 1 has a view holder to click.
        waitUntil(() -> rv.getAdapter().getItemCount() == 5 && rv.getChildCount() == 5);

        // commonly used: the chat app; all apps: both
        ShareSection first = (ShareSection) ((ShareDialogAdapter) rv.getAdapter()).getItem(0);
        assertEquals(app.getString(R.string.share_commonly_used), first.header);
        // Position 1 is the chat app under the commonly used header.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle(0);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(app.getString(R.string.share_method), chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps a SEND intent pinned to the chat app's component and carrying the
        // setting_share_content text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(chat, send.getComponent());
        assertEquals("text/plain", send.getType());
        assertEquals(app.getString(R.string.setting_share_content), send.getStringExtra(Intent.EXTRA_TEXT));
        // Picking an app also dismisses the dialog.
        assertFalse(dialog.isAdded());
    }

    /**
     * Rates twice through the score dialog. Three stars record the click and close without
     * starting anything; five stars close the dialog and start the market details link for this
     * package.
     */
    @Test
    public void fiveStarsOpenTheMarketFewerOnlyCloseTheRating() throws Exception {
        SettingsActivity settings = launch(SettingsActivity.class, new Intent(app, SettingsActivity.class));
        Fragment home = settings.getSupportFragmentManager().findFragmentByTag(SettingsHomeFragment.TAG);

        settings.findViewById(R.id.tv_rate_settings_home).performClick();
        idle(0);
        // ScoreDialog sits in the home fragment's child manager.
        DialogFragment score = (DialogFragment) home.getChildFragmentManager().findFragmentByTag(ScoreDialog.TAG);
        score.getDialog().findViewById(R.id.iv_3_score).performClick();
        // Tapping the third star marks it and leaves the fourth unmarked.
        assertTrue(score.getDialog().findViewById(R.id.iv_3_score).isSelected());
        assertFalse(score.getDialog().findViewById(R.id.iv_4_score).isSelected());
        // The dialog closes some time after the tap, so its removal is polled.
        waitUntil(() -> !score.isAdded());
        assertTrue(PrefUtils.getBoolean("sp_click_star", false));
        assertNull(nextStarted());

        settings.findViewById(R.id.tv_rate_settings_home).performClick();
        idle(0);
        DialogFragment five = (DialogFragment) home.getChildFragmentManager().findFragmentByTag(ScoreDialog.TAG);
        five.getDialog().findViewById(R.id.iv_5_score).performClick();
        Intent[] market = new Intent[1];
        // The market intent is started after a delay. The one-slot array carries it out of the
        // lambda, which can capture only effectively final locals.
        waitUntil(() -> (market[0] = nextStarted()) != null);
        assertFalse(five.isAdded());
        assertEquals(Intent.ACTION_VIEW, market[0].getAction());
        assertEquals("market://details?id=" + app.getPackageName(), market[0].getDataString());
    }

    @Test
    public void privacyTermsAndSocialLinksOpenTheirPagesTutorialTheVideoList() {
        SettingsActivity settings = launch(SettingsActivity.class, new Intent(app, SettingsActivity.class));
        // Each row pairs a clickable view id with the string resource id of the URL its view
        // intent must carry.
        int[][] links = {
                {R.id.tv_privacy_policy_settings_home, R.string.url_privacy_agreement},
                {R.id.tv_terms_service, R.string.url_terms_of_service},
                {R.id.iv_facebook, R.string.follow_facebook},
                {R.id.iv_ins, R.string.follow_ins},
                {R.id.iv_weibo, R.string.follow_weibo}};
        for (int[] link : links) {
            settings.findViewById(link[0]).performClick();
            idle(0);
            Intent page = nextStarted();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals(app.getString(link[1]), page.getDataString());
        }
        // The tutorial entry starts VideoActivity rather than a web page.
        settings.findViewById(R.id.tv_tutorial_settings_home).performClick();
        idle(0);
        assertEquals(VideoActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * Saving the agreement beforehand skips the terms dialog. With no mail app registered, nothing
     * starts and the setting_email_no_app toast is shown.
     */
    @Test
    public void uploadAfterAgreeingWithNoMailAppSaysSo() {
        PrefUtils.saveBoolean("sp_agree_upload_bg", true);
        SettingsActivity settings = launch(SettingsActivity.class, new Intent(app, SettingsActivity.class));
        settings.findViewById(R.id.tv_upload_bg_settings_home).performClick();
        idle(0);
        assertNull(nextStarted());
        assertEquals(app.getString(R.string.setting_email_no_app), ShadowToast.getTextOfLatestToast());
    }
}
