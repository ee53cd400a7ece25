/*
 * Shows a horizontal, page-snapping carousel of four guide pages, each pairing a bundled video
 * URI, a background drawable and a title, followed by one empty page. onCreateView builds or
 * reuses the root view and sets up the list, and onViewCreated then fills it through
 * loadGuidePages, which also wires child clicks and a scroll listener. Each time scrolling
 * settles, the video player inside the layout manager's first child is started. The next arrow
 * scrolls one page on, and the start button hands control to the hosting FirstActivity. The shared
 * player is released when the fragment is destroyed.
 */
package com.sysalor.okcut.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.PagerSnapHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.FirstActivity;
import com.sysalor.okcut.adapter.SplashVideoAdapter;
import com.sysalor.okcut.analytics.AnalyticsTracker;
import com.sysalor.okcut.bean.VideoBean;
import com.sysalor.okcut.manager.CustomLinearLayoutManager;
import com.sysalor.okcut.view.videoplayer.VideoPlayer;
import com.sysalor.okcut.view.videoplayer.VideoPlayerManager;

import java.util.ArrayList;
import java.util.List;

public class FirstGuideFragment extends Fragment {
    private View rootView;
    private RecyclerView recyclerView;
    /**
     * Host activity, cast in onViewCreated and used when the start button is tapped.
     */
    private FirstActivity activity;
    /**
     * Guards the start button so the tracking event and initTypePrefix run at most once per
     * fragment instance, even if it is tapped repeatedly.
     */
    private boolean startClicked;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated only once and kept across view recreations, so a later
        // onCreateView reuses the same RecyclerView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_first_guide, container, false);
        }

        // A reused root may still be attached to the previous container, so it is detached before
        // being returned to avoid adding a view that already has a parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        recyclerView = rootView.findViewById(R.id.recycler_view);

        LinearLayoutManager layoutManager = new CustomLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        //滑动结束后自动对齐item
        recyclerView.setOnFlingListener(null);
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The cast fails with ClassCastException if this fragment is hosted by any activity other
        // than FirstActivity.
        activity = (FirstActivity) getActivity();
        loadGuidePages();
    }

    private void loadGuidePages() {
        List<String> videoUrls = new ArrayList<>();
        // The four lists below are read by index in the loop, so each needs at least four entries,
        // in matching page order.
        videoUrls.add("android.resource://" + getActivity().getPackageName() + "/raw/2131689473");
        videoUrls.add("android.resource://" + getActivity().getPackageName() + "/raw/2131689474");
        videoUrls.add("android.resource://" + getActivity().getPackageName() + "/raw/2131689475");
        videoUrls.add("android.resource://" + getActivity().getPackageName() + "/raw/2131689476");

        List<Integer> resList = new ArrayList<>();
        resList.add(R.drawable.bg_splash1);
        resList.add(R.drawable.bg_splash2);
        resList.add(R.drawable.bg_splash3);
        resList.add(R.drawable.bg_splash4);

        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.splash_title1));
        titles.add(getString(R.string.splash_title2));
        titles.add(getString(R.string.splash_title3));
        titles.add(getString(R.string.splash_title4));

        List<VideoBean> dataList = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            VideoBean bean = new VideoBean();
            bean.setVideoUrl(videoUrls.get(i));
            bean.setTitle(titles.get(i));
            bean.setVideoImage(resList.get(i));
            dataList.add(bean);
        }
        dataList.add(new VideoBean());//添加一个空item

        SplashVideoAdapter adapter = new SplashVideoAdapter(dataList);
        recyclerView.setAdapter(adapter);
        // Child clicks go to onGuideChildClick with the adapter position of the page that was
        // tapped.
        adapter.setOnItemChildClickListener(this::onGuideChildClick);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 0 equals RecyclerView.SCROLL_STATE_IDLE, so this runs once a drag or fling has
                // fully ended and the snap helper has aligned a page.
                if (newState == 0) {//滑动停止后，处理当前item中的视频
                    pauseTopVideo(recyclerView);
                }
            }
        });
    }

    /**
     * iv_next advances one page; tv_start runs the one-time start flow. Other child ids are
     * ignored.
     */
    private void onGuideChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.iv_next:
                // For example, tapping next on page 0 smooth-scrolls to page 1, and the scroll
                // listener then starts page 1's video when scrolling goes idle.
                recyclerView.smoothScrollToPosition(position + 1);
                break;
            case R.id.tv_start:
                if (!startClicked) {
                    AnalyticsTracker.trackEvent("H_first");
                    activity.initTypePrefix();

                    startClicked = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Takes the first child the layout manager currently holds, not an adapter position, and
     * starts the VideoPlayer inside it. The null checks cover a missing layout manager, an empty
     * list and pages without a video_player view.
     */
    private void pauseTopVideo(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null) {
            View itemView = layoutManager.getChildAt(0);
            if (itemView != null) {
                VideoPlayer videoPlayer = itemView.findViewById(R.id.video_player);
                if (videoPlayer != null) {
                    videoPlayer.start();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player held by the VideoPlayerManager singleton, so playback does not
        // outlive this fragment.
        VideoPlayerManager.getInstance().releasePlayer();
    }
}
