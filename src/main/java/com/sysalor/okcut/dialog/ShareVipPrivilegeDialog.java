/*
 * Full-screen dialog that plays a video from the app's raw resources and shows a price line built
 * from the "subscribe_price" argument. bindViews binds views and, only when arguments exist, sets
 * the price text and starts the looping video; onResume points the view at a second raw resource
 * and starts it whenever nothing is playing. The go area forwards taps to a listener set through
 * setGoClickListener, the close icon dismisses, and both error listeners return true so playback
 * errors are swallowed.
 */
package com.sysalor.okcut.dialog;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sysalor.okcut.R;

public class ShareVipPrivilegeDialog extends BaseDialog {
    public static final String TAG = ShareVipPrivilegeDialog.class.getSimpleName();
    @BindView(R.id.video_view)
    VideoView videoView;
    @BindView(R.id.tv_bottom)
    AppCompatTextView tvBottom;
    /**
     * Optional; while null, taps on the go area do nothing.
     */
    private View.OnClickListener goClickListener;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_share_vip;
    }

    @Override
    protected void bindViews(View view) {
        unbinder = ButterKnife.bind(this, view);

        Bundle arguments = getArguments();

        // Without arguments neither the price text nor the looping video is set up, though
        // onResume still starts playback.
        if (arguments == null) {
            return;
        }
        setPriceText(arguments.getString("subscribe_price"));
        playLoopVideo();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Returns early when the window is gone, the fragment is detached or its activity is
        // finishing, so the window changes below only apply to a live dialog.
        if (getDialog() == null || getDialog().getWindow() == null || getContext() == null || getActivity() == null
                || getActivity().isFinishing() || !isAdded()) {
            return;
        }
        // The animation style and a dim amount of 0 are written into the window attributes, so the
        // content behind the dialog is not darkened; setAttributes then applies them.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.TopToBottomAnimation;
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.dimAmount = 0f;
        getDialog().getWindow().setAttributes(params);

    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return;
        }

        // An already playing video is left alone; otherwise the view is switched to the second raw
        // resource and started, for example after returning from another screen.
        if (!videoView.isPlaying()) {
            videoView.resume();
            videoView.setZOrderOnTop(true);
            videoView.setZOrderMediaOverlay(true);
            // Replaces the error listener set in playLoopVideo; this one also just reports the
            // error as handled.
            videoView.setOnErrorListener(ShareVipPrivilegeDialog::onResumePlaybackError);
            try {
                Uri parse = Uri.parse("android.resource://" + getActivity().getPackageName() + "/raw/2131689485");
                videoView.setVideoURI(parse);
                videoView.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // unbinder is still null if bindViews never ran, and the check avoids a
        // NullPointerException; unbinding happens before super.onDestroyView here.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }
    @OnClick({R.id.iv_close, R.id.cl_go})
    public void onViewClicked(View view) {
        int id = view.getId();
        // The go area hands the clicked view to the listener and leaves the dialog open; the close
        // icon dismisses it.
        if (id == R.id.cl_go) {
            if (goClickListener != null) {
                goClickListener.onClick(view);
            }
        } else if (id == R.id.iv_close) {
            dismiss();
        }
    }

    private void playLoopVideo() {
        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return;
        }
        // On completion playLooping restarts the player and turns looping on, so after the first
        // pass the player repeats on its own.
        videoView.setOnCompletionListener(ShareVipPrivilegeDialog::playLooping);
        videoView.setZOrderOnTop(true);
        videoView.setZOrderMediaOverlay(true);
        videoView.setOnErrorListener(ShareVipPrivilegeDialog::onPlaybackError);
        try {
            Uri parse = Uri.parse("android.resource://" + getActivity().getPackageName() + "/raw/2131689484");
            videoView.setVideoURI(parse);
            videoView.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returning true marks the error as handled, so VideoView shows no error dialog of its own.
     */
    private static boolean onPlaybackError(MediaPlayer mediaPlayer, int i, int i1) {
        return true;
    }

    private static boolean onResumePlaybackError(MediaPlayer mediaPlayer, int i, int i1) {
        return true;
    }

    /**
     * Restarts the finished player and sets looping so later passes need no completion callback.
     */
    private static void playLooping(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
        mediaPlayer.setLooping(true);
    }

    /**
     * Reads resources and sets tvBottom directly, so it needs the fragment attached and the views
     * bound; the price is the single argument of the format string.
     */
    public void setPriceText(String price) {

        String tvBottomTip = String.format(getResources().getString(R.string.layer_vip_description), price);
        tvBottom.setText(tvBottomTip);
    }
    /**
     * Read only at click time, so it may be set before or after the dialog is shown.
     */
    public void setGoClickListener(View.OnClickListener goClickListener) {
        this.goClickListener = goClickListener;
    }
}
