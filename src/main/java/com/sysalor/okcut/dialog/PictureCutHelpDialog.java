/*
 * Shows a full-screen help dialog with three tutorial videos in a scroll view, and this code
 * starts at most one of them at a time. When the views are bound, setupVideos loads all three
 * clips, starts the first and hides its play button. After that, onViewClicked switches playback
 * whenever another play button is tapped. onStart styles the window each time the dialog starts,
 * with no background dim, a top-to-bottom animation and a full-screen layout.
 * PictureCutHelpDialog_ViewBinding fills the bound view fields and later clears them, so they are
 * usable only between bindViews and onDestroyView.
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

public class PictureCutHelpDialog extends BaseDialog {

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
        // Setting dimAmount to 0 leaves the screen behind the dialog undimmed, and the params
        // object is written back with setAttributes so the window applies it.
        @SuppressWarnings("ConstantConditions") WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.0f;
        window.setAttributes(params);
        window.getAttributes().windowAnimations = R.style.TopToBottomAnimation;
        DisplayMetrics dm = new DisplayMetrics();
        // Without an activity the method returns here, which also skips the full-screen layout
        // below.
        if (getActivity() == null) {
            return;
        }
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (dialog.getWindow() == null) {
            return;
        }
        // MATCH_PARENT in both directions makes the dialog window cover the whole screen, so the
        // scroll view gets the full height.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_picture_cut_help;
    }

    /**
     * Each play button stops and reloads the other videos before starting its own. For example,
     * tapping button 2 while video 1 plays resets video 1 to its start and shows its play button
     * again, hides button 2 and starts video 2.
     */
    @OnClick({R.id.iv_close, R.id.iv_play1, R.id.iv_play2, R.id.iv_play3})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.iv_play1:
                vvVideo2.pause();
                // stopPlayback releases the player, so setVideoURI is called again to reopen the
                // clip; without it a later start on this view would have nothing to play.
                vvVideo2.stopPlayback();
                vvVideo2.setZOrderOnTop(true);
                vvVideo2.setZOrderMediaOverlay(true);
                vvVideo2.setVideoURI(video2Uri);
                vvVideo3.pause();
                vvVideo3.stopPlayback();
                vvVideo3.setZOrderOnTop(true);
                vvVideo3.setZOrderMediaOverlay(true);
                vvVideo3.setVideoURI(video3Uri);
                // Only the started video has its play button hidden, and the other two buttons are
                // shown so they can be tapped to switch.
                ivPlay2.setVisibility(View.VISIBLE);
                ivPlay3.setVisibility(View.VISIBLE);
                ivPlay1.setVisibility(View.GONE);
                // VideoView defers start on a freshly set URI until the clip is prepared, so
                // playback begins once loading finishes.
                vvVideo1.start();
                break;
            case R.id.iv_play2:
                vvVideo1.pause();
                vvVideo1.stopPlayback();
                vvVideo1.setZOrderOnTop(true);
                vvVideo1.setZOrderMediaOverlay(true);
                vvVideo1.setVideoURI(video1Uri);
                vvVideo3.pause();
                vvVideo3.stopPlayback();
                vvVideo3.setZOrderOnTop(true);
                vvVideo3.setZOrderMediaOverlay(true);
                vvVideo3.setVideoURI(video3Uri);
                ivPlay1.setVisibility(View.VISIBLE);
                ivPlay3.setVisibility(View.VISIBLE);
                ivPlay2.setVisibility(View.GONE);
                vvVideo2.start();
                break;
            case R.id.iv_play3:
                vvVideo1.pause();
                vvVideo1.stopPlayback();
                vvVideo1.setZOrderOnTop(true);
                vvVideo1.setZOrderMediaOverlay(true);
                vvVideo1.setVideoURI(video1Uri);
                vvVideo2.pause();
                vvVideo2.stopPlayback();
                vvVideo2.setZOrderOnTop(true);
                vvVideo2.setZOrderMediaOverlay(true);
                vvVideo2.setVideoURI(video2Uri);
                ivPlay1.setVisibility(View.VISIBLE);
                ivPlay2.setVisibility(View.VISIBLE);
                ivPlay3.setVisibility(View.GONE);
                vvVideo3.start();
                break;
            // Any other id does nothing, and only the four ids in the annotation are routed here.
            default:
                break;
        }
    }

    /**
     * These fields are package-private because the binding class assigns them directly, and they
     * are null after onDestroyView.
     */
    @BindView(R.id.iv_close)
    AutomatiColorImageView ivClose;
    @BindView(R.id.vv_video1)
    VideoView               vvVideo1;
    @BindView(R.id.vv_video2)
    VideoView               vvVideo2;
    @BindView(R.id.vv_video3)
    VideoView               vvVideo3;
    @BindView(R.id.iv_play1)
    AppCompatImageView      ivPlay1;
    @BindView(R.id.iv_play2)
    AppCompatImageView      ivPlay2;
    @BindView(R.id.iv_play3)
    AppCompatImageView      ivPlay3;
    @BindView(R.id.nsv)
    NestedScrollView        nsv;


    @Override
    protected void bindViews(View view) {
        // The views are bound first because setupVideos and the scroll call both use the bound
        // fields; the returned Unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        setupVideos();

        // The scroll is posted to the scroll view's queue so it runs after the current layout
        // work, which opens the dialog at the top of its content.
        nsv.post(() -> scrollToTop());
    }

    private void scrollToTop() {
        nsv.scrollTo(0, 0);
    }

    /**
     * These are kept so a stopped video can be reloaded from the same resource when another play
     * button is tapped. They stay null if the try block below throws.
     */
    private Uri video1Uri, video2Uri, video3Uri;

    private void setupVideos() {
        // A video starts only once start is called on it, and it loops from its first completion
        // onward.
        vvVideo1.setOnPreparedListener(mp -> { });
        vvVideo2.setOnPreparedListener(mp -> { });
        vvVideo3.setOnPreparedListener(mp -> { });

        // When a clip first ends, the listener restarts it and turns looping on, so later passes
        // repeat without further completion calls.
        vvVideo1.setOnCompletionListener(PictureCutHelpDialog::loopVideo1);
        vvVideo2.setOnCompletionListener(PictureCutHelpDialog::loopVideo2);
        vvVideo3.setOnCompletionListener(PictureCutHelpDialog::loopVideo3);

        // setZOrderOnTop and setZOrderMediaOverlay put each video surface above the dialog window,
        // so the picture is drawn over the other views.
        vvVideo1.setZOrderOnTop(true);
        vvVideo1.setZOrderMediaOverlay(true);
        vvVideo2.setZOrderOnTop(true);
        vvVideo2.setZOrderMediaOverlay(true);
        vvVideo3.setZOrderOnTop(true);
        vvVideo3.setZOrderMediaOverlay(true);

        // Any exception here, such as one from a null activity, is printed and setup continues.
        // The videos are then left unloaded and the play buttons stay as laid out.
        try {
            // Videos are addressed by their numeric raw resource ids
            video1Uri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/raw/2131689479");
            video2Uri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/raw/2131689480");
            video3Uri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/raw/2131689481");

            vvVideo1.setVideoURI(video1Uri);
            vvVideo2.setVideoURI(video2Uri);
            vvVideo3.setVideoURI(video3Uri);
            // Only the first video starts on open; the other two are loaded but wait for their
            // play buttons.
            vvVideo1.start();

            ivPlay2.setVisibility(View.VISIBLE);
            ivPlay2.setVisibility(View.VISIBLE);
            ivPlay1.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returning true from these listeners marks every playback error as handled, so the
        // platform shows no error message and does not go on to call the completion listener.
        vvVideo1.setOnErrorListener(PictureCutHelpDialog::onVideo1Error);
        vvVideo2.setOnErrorListener(PictureCutHelpDialog::onVideo2Error);
        vvVideo3.setOnErrorListener(PictureCutHelpDialog::onVideo3Error);
    }

    private static boolean onVideo1Error(MediaPlayer mp, int what, int extra) {
        return true;
    }

    private static boolean onVideo2Error(MediaPlayer mp, int what, int extra) {
        return true;
    }

    private static boolean onVideo3Error(MediaPlayer mp, int what, int extra) {
        return true;
    }

    /**
     * Restarts the finished player and then sets looping, which is what makes each video repeat
     * after its first full play.
     */
    private static void loopVideo1(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
        mediaPlayer.setLooping(true);
    }

    private static void loopVideo2(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
        mediaPlayer.setLooping(true);
    }

    private static void loopVideo3(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
        mediaPlayer.setLooping(true);
    }

    @Override
    public void onDestroyView() {
        // The view bindings are released after the base teardown. A second unbind throws, so this
        // must run once per bind.
        super.onDestroyView();
        unbinder.unbind();
    }
}
