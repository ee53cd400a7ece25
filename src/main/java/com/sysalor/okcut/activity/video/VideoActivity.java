/*
 * Builds a vertical list of three tutorial videos and opens VideoDetailActivity with the tapped
 * video's URL and title. A tap acts only when the list has data and the chosen item has a
 * non-empty URL. When the boolean extra "intent_play_video" is true, the first video starts at
 * once under request code 2005. A RESULT_OK reply to that code closes this list as well, so
 * leaving the auto-played video also leaves the list.
 */
package com.sysalor.okcut.activity.video;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.sysalor.okcut.R;
import com.sysalor.okcut.adapter.VideoAdapter;
import com.sysalor.okcut.bean.Video;
import com.sysalor.okcut.manager.CustomLinearLayoutManager;
import com.sysalor.okcut.util.CastUtils;
import com.sysalor.okcut.util.IntentUtils;
import com.sysalor.okcut.util.ListCheckUtils;
import com.sysalor.okcut.util.RecyclerViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频教程页的列表
 */
public class VideoActivity extends VideoParentActivity {

    /**
     * Filled once in initViews with three entries and handed to the adapter by setNewData.
     */
    private List<Video> videos = new ArrayList<>();

    @Override
    public View initTypePrefix() {
        return View.inflate(context, R.layout.activity_video, null);
    }

    @Override
    public void initViews() {
        RecyclerView rvVideo = findViewById(R.id.rv_activity_video);
        RecyclerViewUtils.setupRecyclerView(new CustomLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false),rvVideo);

        VideoAdapter adapter = new VideoAdapter(R.layout.item_activity_video, activity);
        rvVideo.setAdapter(adapter);
        // Clicks come from a touch listener on the RecyclerView, which hands back the adapter,
        // rather than from a listener set on the adapter.
        rvVideo.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Guards the indexed get below against an empty data list.
                if (ListCheckUtils.isNotEmpty((List) CastUtils.cast(adapter.getData()))) {
                    Video video = (Video) adapter.getData().get(position);
                    // Items without a URL are ignored silently and open nothing.
                    if (video != null && !TextUtils.isEmpty(video.getUrl())) {
                        Intent intent = new Intent(VideoActivity.this.context, VideoDetailActivity.class);
                        intent.putExtra("intent_video_url", video.getUrl());
                        // Put as an int, the string resource id VideoDetailActivity reads with
                        // getIntExtra.
                        intent.putExtra("intent_video_title", video.getTitle2());

                        // Started without a request code, so a result from a detail page opened by
                        // a tap never reaches onActivityResult here.
                        IntentUtils.startActivity(VideoActivity.this.context, VideoActivity.this.activity, intent, false);
                    }
                }
            }
        });

        tvCenter.setText(R.string.help_0);

        // Each Video is built from a URL string resource plus drawable and string resource ids.
        String url0 = getString(R.string.video_url_cut_out);
        Video video0 = new Video(url0, R.drawable.img_video_1, R.string.video_3, R.string.video_2, R.string.video_4);

        String url1 = getString(R.string.video_url_sticker);
        Video video1 = new Video(url1, R.drawable.img_video_2, R.string.video_5, R.string.edit_tool_sticker, R.string.video_6);

        String url2 = getString(R.string.video_url_fusion);
        Video video2 = new Video(url2, R.drawable.img_video_3, R.string.video_7, R.string.video_8, R.string.video_9);

        videos.add(video0);
        videos.add(video1);
        videos.add(video2);

        adapter.setNewData(videos);

        // Defaults to false when the extra is absent, so a plain launch only shows the list.
        boolean isPlayVideo = getIntent().getBooleanExtra("intent_play_video", false);
        if (isPlayVideo && !TextUtils.isEmpty(video0.getUrl())) {
            Intent intent = new Intent(context, VideoDetailActivity.class);
            intent.putExtra("intent_video_url", video0.getUrl());
            intent.putExtra("intent_video_title", video0.getTitle2());

            // Request code 2005 must match the check in onActivityResult.
            IntentUtils.startActivityForResult(context, activity, intent, 2005, false);
        }

    }

    @Override
    public void initData() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // VideoDetailActivity calls setResult(RESULT_OK) in onBeforeFinish. That runs on back
        // press, on a back-icon tap and when playback ends, so in each of those cases the list
        // closes after an auto-played video.
        if (resultCode == RESULT_OK && requestCode == 2005) {
            finish();
        }
    }

    @Override
    public void onBeforeFinish() {

    }

    @Override
    public void onAfterFinish() {

    }
}
