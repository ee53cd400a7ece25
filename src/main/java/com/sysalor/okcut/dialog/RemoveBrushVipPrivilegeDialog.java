/*
 * Shows a full-screen, undimmed dialog that loops a bundled video clip under a price text, and
 * forwards taps on its close and go views to a listener the caller supplies. bindViews binds the
 * views, fills the price from the arguments and starts the video. onResume starts playback again
 * whenever the clip is not playing, and onDestroyView releases the bindings. The caller must pass
 * a "subscribe_price" argument before showing, because without arguments neither the price text
 * nor the first video setup runs.
 */
package com.sysalor.okcut.dialog;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.WindowManager;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sysalor.okcut.R;

public class RemoveBrushVipPrivilegeDialog extends BaseDialog {
    public static final String TAG = "RemoveBrushVipPrivilegeDialog";
    @BindView(R.id.video_view)
    VideoView videoView;
    @BindView(R.id.tv_bottom)
    AppCompatTextView tvBottom;
    private View.OnClickListener clickListener;

    @Override
    protected void bindViews(View view) {
        unbinder = ButterKnife.bind(this, view);
        Bundle args = getArguments();
        // With no arguments the method stops after binding, so the looping completion listener is
        // never set and only onResume starts playback.
        if (args == null) {
            return;
        }
        setSubscribePrice(args.getString("subscribe_price"));

        setupVideo();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_remove_brush_vip;
    }

    @Override
    public void onStart() {
        super.onStart();

        // All window and lifecycle checks must pass; otherwise the dialog keeps its default size,
        // dim and animation.
        if (getDialog() != null && getDialog().getWindow() != null && getContext() != null && getActivity() != null && !getActivity().isFinishing() && isAdded()) {
            // The animation is written into the live attributes object, and the setAttributes call
            // below applies it together with the zero dim.
            getDialog().getWindow().getAttributes().windowAnimations = R.style.TopToBottomAnimation;

            getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            WindowManager.LayoutParams windowParams = getDialog().getWindow().getAttributes();
            windowParams.dimAmount = 0.0f;
            getDialog().getWindow().setAttributes(windowParams);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips playback when the fragment is detached or its activity is finishing, since the
        // resource path is built from the activity.
        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return;
        }
        if (!videoView.isPlaying()) {
            videoView.resume();
            videoView.setZOrderOnTop(true);
            videoView.setZOrderMediaOverlay(true);
            // Returning true marks playback errors as handled, so VideoView shows no error dialog
            // of its own.
            videoView.setOnErrorListener((mp, what, extra) -> {
                return onResumePlaybackError(mp, what, extra);
            });
            try {
                // Setting the URI again reloads the clip; any failure here is only printed.
                String path = "android.resource://" + getActivity().getPackageName()
                        + "/raw/2131689484";
                Uri uri = Uri.parse(path);
                videoView.setVideoURI(uri);
                videoView.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    @OnClick({R.id.iv_close, R.id.cl_go})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                // the listener is notified on close as well
            case R.id.cl_go:
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Registers the looping and error listeners before the first start, so the first completion of
     * the clip already restarts it.
     */
    private void setupVideo() {
        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return;
        }
        videoView.setOnCompletionListener(mediaPlayer -> {
            loopVideo(mediaPlayer);
        });

        videoView.setZOrderOnTop(true);
        videoView.setZOrderMediaOverlay(true);
        videoView.setOnErrorListener((mediaPlayer, i, i1) -> {
            return onPlaybackError(mediaPlayer, i, i1);
        });

        try {
            String path = "android.resource://" + getActivity().getPackageName()
                    + "/raw/2131689484";
            Uri uri = Uri.parse(path);
            videoView.setVideoURI(uri);
            videoView.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restarts the player on its first completion and turns on looping, so later runs repeat
     * inside the player without calling back here.
     */
    private static void loopVideo(MediaPlayer player) {
        player.start();
        player.setLooping(true);
    }

    /**
     * Must run after binding, since it writes tvBottom; the price is inserted into the
     * layer_vip_description string through String.format.
     */
    public void setSubscribePrice(String price) {
        String value = String.format(getResources().getString(R.string.layer_vip_description), price);
        tvBottom.setText(value);
    }

    private static boolean onPlaybackError(MediaPlayer player, int what, int extra) {
        return true;
    }

    private static boolean onResumePlaybackError(MediaPlayer player, int what, int extra) {
        return true;
    }

    /**
     * Receives clicks from both the close view and the go view; set it before the user can tap.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }
}
