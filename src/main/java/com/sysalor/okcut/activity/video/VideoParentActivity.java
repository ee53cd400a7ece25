/*
 * Base for the video screens: shows a shared frame with a back icon and a centred title, and
 * places each subclass's content view inside it. onCreate calls in a fixed order. The subclass
 * first inflates its content, ButterKnife binds the frame's views, and the content is attached.
 * Only then do initViews and initData run, so view lookups and tvCenter work in them. Back presses
 * and back-icon taps both run onBeforeFinish, finish and onAfterFinish.
 */
package com.sysalor.okcut.activity.video;

import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.BaseActivity;
import com.sysalor.okcut.view.AutomatiColorImageView;

public abstract class VideoParentActivity extends BaseActivity {

    @BindView(R.id.iv_left_top)
    AutomatiColorImageView ivBack;

    @BindView(R.id.tv_center_top)
    AppCompatTextView tvCenter;

    @BindView(R.id.fl_video_parent)
    FrameLayout parentView;

    private View contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_parent);

        // Runs before ButterKnife.bind, so initTypePrefix must not use ivBack, tvCenter or
        // parentView, which are still null.
        contentView = initTypePrefix();
        ButterKnife.bind(this);

        // Must come before initViews: the subclass's findViewById calls only find content views
        // once they are attached to parentView.
        setupContent();
        initViews();
        initData();
    }

    @Override
    public void onBackPressed() {
        onBeforeFinish();
        finish();
        // finish() only schedules closing, so onAfterFinish still runs on a live activity.
        onAfterFinish();
    }

    @OnClick(R.id.iv_left_top)
    public void onViewClicked(View view) {
        switch (view.getId()){
            case R.id.iv_left_top:
                onBackPressed();
                break;
        }
    }

    private void setupContent(){
        // 返回
        setResourceImage(ivBack, R.drawable.ic_back_white);
        // 将内容区域置空并重新填充
        parentView.removeAllViews();
        if (contentView != null) {
            // addView throws if the view already has a parent, so it is detached first.
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            parentView.addView(contentView);
        }

    }

    // Abstract method
    public abstract View initTypePrefix();

    public abstract void initViews();

    public abstract void initData();

    public abstract void onBeforeFinish();

    public abstract void onAfterFinish();
}
