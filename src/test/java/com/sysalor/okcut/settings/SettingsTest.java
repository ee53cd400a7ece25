package com.sysalor.okcut.settings;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sysalor.okcut.AppTestBase;
import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.settings.SettingsActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Settings from the home screen's settings row (HomeActivity.openSettings -> SettingsActivity.start). */
public class SettingsTest extends AppTestBase {

    @Test
    public void versionPageShowsTheBackEndsNewerVersionAndOpensTheMarket() throws Exception {
        SettingsActivity settings = launch(SettingsActivity.class, new Intent(app, SettingsActivity.class));
        settings.findViewById(R.id.tv_version_info_settings_home).performClick();
        idle(100);
        TextView latest = settings.findViewById(R.id.tv_latest_version_fragment_version_info);
        waitUntil(() -> latest.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.settings_9) + " 1.1.0", latest.getText().toString());

        settings.findViewById(R.id.btn_fragment_version_info).performClick();
        Intent market = nextStarted();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertTrue(market.getDataString(), market.getDataString().contains("id=" + app.getPackageName()));
    }
}
