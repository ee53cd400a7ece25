/*
 * Checks under Robolectric that unlocking a locked material through the rewarded ad removes the
 * lock and downloads the material. The ad configuration lives in the AdManager singleton, so each
 * test first clears it and loads the server configuration, and clears it again afterwards. The
 * test opens the material screen, taps the lock and confirms the unlock tips. It then checks the
 * toast, the lock's visibility and the download folder.
 */
package com.sysalor.okcut.ads;

import android.content.Intent;
import android.view.View;

import com.sysalor.okcut.AppTestBase;
import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.materialCenter.MaterialSingleActivity;
import com.sysalor.okcut.ad.AdManager;
import com.sysalor.okcut.dialog.UnlockTipsDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rewarded ad that unlocks a locked material (material_unlock_ad_rewarded). */
public class RewardedAdTest extends AppTestBase {

    @Before
    public void serverConfig() throws Exception {
        // Clearing first keeps configs left by an earlier test from mixing with the ones loaded
        // here.
        AdManager.getInstance().getConfigs().clear();
        Ads.serverConfig(this::idle);
    }

    @After
    public void noConfig() {
        // Clears again so the singleton's configs do not carry over into later tests in the same
        // process.
        AdManager.getInstance().getConfigs().clear();
    }

    @Test
    public void watchingTheRewardedAdUnlocksAndDownloadsTheMaterial() throws Exception {
        // As the home carousel opens a material subject; 1103 is locked behind an ad.
        Intent intent = new Intent(app, MaterialSingleActivity.class)
                .putExtra("intent_subject_id", "1103")
                .putExtra("intent_material_title", "Black and white")
                .putExtra("intent_mall_type", "filter");
        MaterialSingleActivity detail = launch(MaterialSingleActivity.class, intent);
        View lock = detail.findViewById(R.id.cl_ad_lock);
        // The lock is tapped only once it has become visible.
        Ads.await(this::idle, () -> lock.getVisibility() == View.VISIBLE);
        idle(500);
        lock.performClick();
        idle(100);
        // The idle(100) after the tap lets the fragment commit run; before the commit,
        // findFragmentByTag would return null.
        UnlockTipsDialog tips = (UnlockTipsDialog) detail.getSupportFragmentManager().findFragmentByTag("dialog_unlock_tips");
        tips.getView().findViewById(R.id.tv_ok).performClick();
        idle(100);
        // The reward came before the close: the lock is gone and the close started the download.
        assertEquals(app.getString(R.string.unlocked_success), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, lock.getVisibility());
        File folder = new File(com.sysalor.okcut.util.MaterialFileManager.getMaterialFolderPath("f103",
                com.sysalor.okcut.util.MaterialFileManager.getMaterialName(1)));
        // The download finishes later, so the test waits until the folder holds at least one file;
        // list() returns null while the folder does not exist.
        Ads.await(this::idle, () -> folder.list() != null && folder.list().length > 0);
        assertTrue(folder.list().length > 0);
    }
}
