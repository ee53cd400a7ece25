/*
 * Shows a full-screen help dialog with two tutorial videos in a scroll view and lets the user
 * switch which one plays. bindViews loads both clips, starts the first and hides its play button.
 * onViewClicked stops and reloads the playing video before starting the other. onStart sets a
 * top-to-bottom animation, removes the background dim and stretches the window over the full
 * screen. RemoveBrushHelpDialog_ViewBinding fills and clears the view fields, so they are valid
 * only between bindViews and onDestroyView.
 */
package com.sysalor.okcut.dialog;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatImageView;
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
import com.sysalor.okcut.view.AutomatiColorImageView;

public class RemoveBrushHelpDialog extends BaseDialog {

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_remove_brush_help;
    }

    /**
     * Tapping play 1 while video 2 plays stops video 2 and reloads it from its URI so it restarts
     * from the beginning. It then shows play 2, hides play 1 and starts video 1; tapping play 2
     * does the mirror of this.
     */
    @OnClick(value = {R.id.iv_close, R.id.iv_play1, R.id.iv_play2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.iv_play1:
                vvVideo2.pause();
                // stopPlayback releases the player, so the URI is set again to leave the view
                // ready for its next start.
                vvVideo2.stopPlayback();
                vvVideo2.setZOrderOnTop(true);
                vvVideo2.setZOrderMediaOverlay(true);
                vvVideo2.setVideoURI(video2Uri);
                ivPlay2.setVisibility(View.VISIBLE);
                ivPlay1.setVisibility(View.GONE);
                vvVideo1.start();
                break;
            case R.id.iv_play2:
                vvVideo1.pause();
                vvVideo1.stopPlayback();
                vvVideo1.setZOrderOnTop(true);
                vvVideo1.setZOrderMediaOverlay(true);
                vvVideo1.setVideoURI(video1Uri);
                ivPlay1.setVisibility(View.VISIBLE);
                ivPlay2.setVisibility(View.GONE);
                vvVideo2.start();
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (null == dialog) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        // The animation style is written into the window's attributes object before the later
        // setAttributes call pushes the whole object back.
        window.getAttributes().windowAnimations = R.style.TopToBottomAnimation;
        DisplayMetrics dm = new DisplayMetrics();
        // Without an activity the method stops here, so the dim change and full-screen layout
        // below are not applied.
        if (getActivity() == null) {
            return;
        }
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (dialog.getWindow() == null) {
            return;
        }
        @SuppressWarnings("ConstantConditions") WindowManager.LayoutParams params = window.getAttributes();
        // A dim amount of 0 keeps the screen behind the dialog undimmed.
        params.dimAmount = 0.0f;
        window.setAttributes(params);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    /**
     * These fields are package-private so RemoveBrushHelpDialog_ViewBinding can assign and clear
     * them.
     */
    @BindView(R.id.iv_close)
    AutomatiColorImageView ivClose;
    @BindView(R.id.vv_video1)
    VideoView              vvVideo1;
    @BindView(R.id.vv_video2)
    VideoView              vvVideo2;
    @BindView(R.id.iv_play1)
    AppCompatImageView     ivPlay1;
    @BindView(R.id.iv_play2)
    AppCompatImageView     ivPlay2;
    @BindView(R.id.nsv)
    NestedScrollView       nsv;

    @Override
    protected void bindViews(View view) {
        unbinder = ButterKnife.bind(this, view);

        setupVideos();

        // Posting defers the scroll until after the pending layout, so the dialog opens at the top
        // of its content.
        nsv.post(() -> scrollToTop());
    }

    private void scrollToTop() {
        nsv.scrollTo(0, 0);
    }

    /**
     * These are kept for reloading a stopped video, and they stay null if the setup below throws.
     */
    private Uri video1Uri, video2Uri;

    private void setupVideos() {
        // A video starts only once start is called on it, and it loops from its first completion
        // onward.
        vvVideo1.setOnPreparedListener(mp -> { });
        vvVideo2.setOnPreparedListener(mp -> { });

        vvVideo1.setOnCompletionListener(RemoveBrushHelpDialog::loopVideo1);
        vvVideo2.setOnCompletionListener(RemoveBrushHelpDialog::loopVideo2);

        vvVideo1.setZOrderOnTop(true);
        vvVideo1.setZOrderMediaOverlay(true);
        vvVideo2.setZOrderOnTop(true);
        vvVideo2.setZOrderMediaOverlay(true);

        // An exception here, such as one from a null activity, is printed and skipped. The error
        // listeners are still registered after the block.
        try {
            // Videos are addressed by their numeric raw resource ids
            video1Uri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/raw/2131689482");
            video2Uri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/raw/2131689483");
            vvVideo1.setVideoURI(video1Uri);
            vvVideo2.setVideoURI(video2Uri);
            // Only video 1 starts; video 2 stays loaded until its play button is tapped.
            vvVideo1.start();
            ivPlay2.setVisibility(View.VISIBLE);
            ivPlay1.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returning true marks every error as handled, so no error message is shown and the
        // completion listener is not called for it.
        vvVideo1.setOnErrorListener(RemoveBrushHelpDialog::onVideo1Error);
        vvVideo2.setOnErrorListener(RemoveBrushHelpDialog::onVideo2Error);
    }

    private static boolean onVideo1Error(MediaPlayer mp, int what, int extra) {
        return true;
    }

    private static boolean onVideo2Error(MediaPlayer mp, int what, int extra) {
        return true;
    }

    /**
     * Restarts the ended clip and turns on looping, so it repeats without further completion
     * calls.
     */
    private static void loopVideo1(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
        mediaPlayer.setLooping(true);
    }

    private static void loopVideo2(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
        mediaPlayer.setLooping(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The bindings are released once per bind, and a second unbind would throw.
        unbinder.unbind();
    }
}
