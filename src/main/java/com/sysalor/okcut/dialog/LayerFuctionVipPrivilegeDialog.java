/*
 * Shows a full-screen dialog that plays a video above a price line taken from its arguments, with
 * a close icon and a go area. bindViews binds the views, fills the price text and registers the
 * video listeners. onStart sizes the window to the whole screen without dimming, and onResume
 * starts the video if it is not playing. onDestroyView releases the bindings. A close click
 * dismisses the dialog, and a go click is handed to clickListener when one is present.
 */
package com.sysalor.okcut.dialog;

import android.app.Dialog;
import android.content.ContentResolver;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.sysalor.okcut.R;

public class LayerFuctionVipPrivilegeDialog extends BaseDialog {


    /**
     * Public name for the dialog, usable as a fragment tag.
     */
    public static final String TAG = "LayerFuctionVipPrivilegeDialog";

    @BindView(R.id.iv_close)
    AppCompatImageView ivClose;

    @BindView(R.id.video_view)
    VideoView videoView;

    @BindView(R.id.cl_go)
    ConstraintLayout clGo;

    @BindView(R.id.tv_bottom)
    AppCompatTextView tvBottom;

    /**
     * Each guard returns early when the dialog, its window or the host activity is missing, so all
     * later steps are skipped in that case.
     */
    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog == null)
            return;

        Window window = dialog.getWindow();
        if (window == null)
            return;
        WindowManager.LayoutParams params = window.getAttributes();

        // No dimming behind the dialog window
        params.dimAmount = 0f;
        // setAttributes applies the edited parameters so the zero dim amount takes effect on the
        // window.
        window.setAttributes(params);

        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.windowAnimations = R.style.TopToBottomAnimation;

        DisplayMetrics metrics = new DisplayMetrics();
        if (getActivity() == null)
            return;
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        if (dialog.getWindow() == null)
            return;
        // MATCH_PARENT for both width and height makes the dialog cover the screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_layer_function_vip;
    }

    @Override
    protected void bindViews(View view) {
        unbinder = ButterKnife.bind(this, view);

        // Without arguments the method returns before setting the price or the video listeners, so
        // the video then gets neither the auto-start nor the loop handling.
        Bundle arguments = getArguments();
        if (arguments == null)
            return;
        String subscribePrice = arguments.getString("subscribe_price");

        setSubscribePrice(subscribePrice);

        setupVideoListeners();
    }

    /**
     * Preparation starts playback, completion restarts it with looping on, and errors go to
     * onVideoError.
     */
    private void setupVideoListeners() {
        videoView.setOnPreparedListener(MediaPlayer::start);
        videoView.setOnCompletionListener(LayerFuctionVipPrivilegeDialog::startLooping);
        videoView.setOnErrorListener(LayerFuctionVipPrivilegeDialog::onVideoError);
    }

    /**
     * Returning true marks the error as handled, so VideoView neither shows its own error message
     * nor calls the completion listener.
     */
    private static boolean onVideoError(MediaPlayer mediaPlayer, int what, int extra) {
        return true;
    }


    /**
     * Runs when the first playthrough ends; restarting with looping set means later plays repeat
     * without reaching this listener again.
     */
    private static void startLooping(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
        mediaPlayer.setLooping(true);
    }


    /**
     * tip is a format string whose placeholder receives price; tvBottom must already be bound, so
     * this works only after bindViews has run.
     */
    public void setSubscribePrice(String price) {
        String tip = getResources().getString(R.string.layer_vip_description);
        String s = String.format(tip, price);
        tvBottom.setText(s);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a video that is not playing is reconfigured, so a resume during playback leaves it
        // untouched.
        if (!videoView.isPlaying()) {
            videoView.resume();
            videoView.setZOrderOnTop(true);
            videoView.setZOrderMediaOverlay(true);
            try {
                // Builds an android.resource URI from the host package name and a raw resource
                // path. Any exception from this step or from starting playback is printed and
                // ignored.
                Uri localUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                        getActivity().getPackageName() + "/raw/2131689478");
                videoView.setVideoURI(localUri);
                videoView.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind throws if called twice, so this relies on one destroy per bind.
        unbinder.unbind();
    }

    @OnClick({R.id.iv_close, R.id.cl_go})
    public void onViewClicked(View view) {
        // The id tells apart the two views that share this handler.
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.cl_go:
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
                break;
        }
    }

    private View.OnClickListener clickListener;

}
