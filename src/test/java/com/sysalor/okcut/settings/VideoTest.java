/*
 * Checks the tutorial list and its player. The list shows three videos, and a tap on one starts
 * VideoDetailActivity with that video's URL. The player then shows its title and finishes once
 * playback ends. Items are tapped through Taps because the list's items read touches, not clicks.
 */
package com.sysalor.okcut.settings;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sysalor.okcut.AppTestBase;
import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.video.VideoActivity;
import com.sysalor.okcut.activity.video.VideoDetailActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Video tutorials: MainActivity's Tutorial entry -> VideoActivity's list -> VideoDetailActivity plays to the end. */
public class VideoTest extends AppTestBase {

    @Test
    public void listsThreeVideosAndPlaysTheTappedOneToTheEnd() {
        VideoActivity list = launch(VideoActivity.class, new Intent(app, VideoActivity.class));
        RecyclerView rv = list.findViewById(R.id.rv_activity_video);
        assertEquals(3, rv.getAdapter().getItemCount());

        // The second item maps to the sticker tutorial's URL and title.
        Taps.tap(rv.getChildAt(1));
        idle(100);
        Intent play = nextStarted();
        assertEquals(VideoDetailActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(app.getString(R.string.video_url_sticker), play.getStringExtra("intent_video_url"));

        VideoDetailActivity detail = launch(VideoDetailActivity.class, play);
        assertEquals(app.getString(R.string.edit_tool_sticker), ((TextView) detail.findViewById(R.id.tv_center_top)).getText().toString());
        idle(100);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.pv_video_detail).getVisibility());
        assertFalse(detail.isFinishing());
        // Six seconds of looper time carry playback to its end, after which the activity is
        // finishing.
        idle(6000);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aVideoBannersTextTitleIsShown() {
        // HomeBannerFragment puts the theme's description as the title text
        Intent intent = new Intent(app, VideoDetailActivity.class);
        // With an explicit title extra, the top bar shows that text exactly as given.
        intent.putExtra("intent_video_url", "https://example.com/okcut/video/banner.mp4");
        intent.putExtra("intent_video_title", "How to cut a cat");
        VideoDetailActivity detail = launch(VideoDetailActivity.class, intent);
        assertEquals("How to cut a cat", ((TextView) detail.findViewById(R.id.tv_center_top)).getText().toString());
    }
}
