/*
 * Shows a full-screen, undimmed help dialog that plays a bundled video clip in a loop until the
 * user taps close. bindViews binds the VideoView and starts the clip with looping and error
 * listeners. onResume starts it again whenever it is not playing, and onDestroyView releases the
 * bindings.
 */
package com.sysalor.okcut.dialog;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.sysalor.okcut.R;

public class SecondEditBackgroundHelpDialog extends BaseDialog {
    @BindView(R.id.video_view)
    VideoView videoView;

    @Override
    protected void bindViews(View view) {
        unbinder = ButterKnife.bind(this, view);
        setupVideo();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_second_edit_background;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Each early return leaves the window's default animation, dim and size in place.
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        // Written into the live attributes object; it takes effect with the setAttributes call
        // below.
        window.getAttributes().windowAnimations = R.style.TopToBottomAnimation;
        DisplayMetrics dm = new DisplayMetrics();
        if (getActivity() == null) {
            return;
        }
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (dialog.getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.0f;
        window.setAttributes(params);

        // The full-screen layout is applied last, after the zero dim.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the clip is not playing, it is resumed and then loaded again from the same resource
        // path.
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
                // Unlike setupVideo, this path has no attach check; getActivity is read inside the
                // try, so an exception there is printed rather than thrown.
                String path = "android.resource://" + getActivity().getPackageName()
                        + "/raw/2131689477";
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

    @OnClick(R.id.iv_close)
    public void onViewClicked(View view) {
        // Taps are ignored while the fragment is detached or its activity is finishing.
        if (getContext() != null && getActivity() != null && !getActivity().isFinishing() && isAdded()) {
            switch (view.getId()) {
                case R.id.iv_close:
                    dismiss();
                    break;
            }
        }
    }

    private void setupVideo() {
        if (getContext() == null || getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return;
        }
        // Looping is turned on only at the first completion, through loopVideo.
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
                    + "/raw/2131689477";
            Uri uri = Uri.parse(path);
            videoView.setVideoURI(uri);
            videoView.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * start replays the finished clip, and setLooping makes later runs repeat inside the player.
     */
    private static void loopVideo(MediaPlayer player) {
        player.start();
        player.setLooping(true);
    }

    private static boolean onPlaybackError(MediaPlayer player, int what, int extra) {
        return true;
    }

    private static boolean onResumePlaybackError(MediaPlayer player, int what, int extra) {
        return true;
    }
}
