/*
 * Loads the image named in the intent, shows it behind a loading spinner, then sends it to
 * MaterialRepository.aiCutImage while a wait dialog is shown. The outcome is a hand-off to
 * PictureCutActivity, either with the cutout result flags set or as a plain manual cut. Three
 * one-second timers run beside the request. The first shows the wait tips dialog after ten ticks,
 * and a tips timer then watches for the result while that dialog is up. A second timer, started by
 * continueWaiting, gives up after twenty more ticks. They coordinate only through the cutFinished
 * flag and the stored Disposables, and onDestroy disposes all of them.
 */
package com.sysalor.okcut.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sysalor.okcut.R;
import com.sysalor.okcut.api.MaterialRepository;
import com.sysalor.okcut.bean.AiCutImageBean;
import com.sysalor.okcut.bean.GalleryImage;
import com.sysalor.okcut.dialog.AiCancelTipsDialog;
import com.sysalor.okcut.dialog.AiCheckResultTipsDialog;
import com.sysalor.okcut.dialog.AiWaitDialog;
import com.sysalor.okcut.dialog.AiWaitTipsDialog;
import com.sysalor.okcut.grav.GravView;
import com.sysalor.okcut.rx.ActivityBoundObserver;
import com.sysalor.okcut.rx.RxUtils;
import com.sysalor.okcut.util.BitmapUtils;
import com.sysalor.okcut.util.ExifUtils;
import com.sysalor.okcut.util.IntentUtils;
import com.sysalor.okcut.util.NetworkUtil;
import com.sysalor.okcut.util.ToastUtils;
import com.sysalor.okcut.view.SmileyLoadingView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class AICutoutActivity extends BaseActivity {

    @BindView(R.id.gv_wait_anim)
    GravView gvWaitAnim;
    @BindView(R.id.fl_anim)
    FrameLayout flAnim;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.fl_loading)
    FrameLayout flLoading;
    @BindView(R.id.iv_src_image)
    AppCompatImageView ivSrcImage;
    @BindView(R.id.slv_loading)
    SmileyLoadingView slvLoading;

    /**
     * Holds the bitmap decodeImage produced (rotated by the EXIF angle when needed);
     * showSourceImage then replaces it with the result of copyBitmap, and that value is what
     * aiCutImage receives.
     */
    private Bitmap cutBitmap;
    /**
     * Set when loading starts, before the intent is even checked, and passed to aiCutImage along
     * with the bitmap.
     */
    private long startTime;
    private AiWaitTipsDialog waitTipsDialog;
    private AiWaitDialog waitAnimDialog;
    private GalleryImage selectedImage;
    /**
     * Angle read from the file's EXIF data; it stays 0 for resource images, and 0 means no
     * rotation is applied.
     */
    private int rotation;
    private Disposable loadSubscription;
    private Disposable cutSubscription;
    /**
     * Set only by a successful response; every timer reads it on each tick to decide whether to
     * open the result or keep counting.
     */
    private boolean cutFinished;
    private Disposable timer1Subscription;
    /**
     * Ticks of the first timer since the request started; the wait tips dialog appears when it
     * reaches 10, about ten seconds in, since interval emits its first value after one full
     * period.
     */
    private int timer1Ticks;
    private Disposable timer2Subscription;
    /**
     * Ticks of the second timer; it is never reset, so the timeout check in continueWaiting's
     * timer matches at 20 only once.
     */
    private int timer2Ticks;
    private Disposable tipsTimerSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aicutout);
        ButterKnife.bind(this);
        loadImage();
    }

    /**
     * Starts the spinner, reads the selected image from the intent's bundle and subscribes the
     * decode; a missing intent or image backs out through onBackPressed before anything is
     * subscribed.
     */
    private void loadImage() {
        startTime = System.currentTimeMillis();
        flLoading.setVisibility(View.VISIBLE);
        slvLoading.start();
        Intent intent = getIntent();
        if (intent == null) {
            onBackPressed();
            return;
        }
        // Re-reads the same extra, with the same default of 0, that BaseActivity.initTypePrefix
        // already stored; it is forwarded to PictureCutActivity later.
        clickPosition = intent.getIntExtra("intent_click_position", 0);
        Bundle bundle = intent.getBundleExtra("intent_bundle");
        selectedImage = bundle.getParcelable("bundle_selected_image");
        if (selectedImage == null) {
            onBackPressed();
            return;
        }
        // The emitter calls onNext once and never completes; an exception thrown by decodeImage
        // inside Observable.create is routed to onError, which finishes the activity.
        RxUtils.subscribeIoMain(
                Observable.create((ObservableOnSubscribe<Object>) emitter -> {
                    decodeImage(emitter);
                }),
                new ActivityBoundObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so cancelSubscriptions can dispose the decode if the activity is
                        // destroyed before it finishes.
                        loadSubscription = d;
                        super.onSubscribe(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        showSourceImage(((Bitmap) o));
                    }

                    // The spinner is hidden and the cut request started only here, so the request
                    // always runs after a bitmap has been decoded.
                    void showSourceImage(Bitmap bitmap) {
                        ivSrcImage.setImageBitmap(bitmap);
                        cutBitmap = BitmapUtils.copyBitmap(bitmap);
                        flLoading.setVisibility(View.GONE);
                        slvLoading.stop();
                        startCutRequest();
                    }

                    @Override
                    public void onError(Throwable e) {
                        finish();
                    }
                }
        );
    }

    /**
     * Resource images (resId > 0) are decoded directly; file images are first checked for an EXIF
     * angle and rotated when it is positive. The result is stored in cutBitmap and also emitted to
     * the observer.
     */
    private void decodeImage(ObservableEmitter emitter) throws Exception {
        if (selectedImage.getResId() > 0) {
            cutBitmap = BitmapUtils.decodeSampledResource(this, selectedImage.getResId());
        } else {
            rotation = ExifUtils.getExifRotation(selectedImage.getPath());
            cutBitmap = BitmapUtils.decodeSampledFile(this, selectedImage.getPath());
            if (rotation > 0) {
                cutBitmap = BitmapUtils.rotateBitmap(cutBitmap, rotation, false);
            }
        }
        emitter.onNext(cutBitmap);
    }

    /**
     * When offline this already opens the manual cut screen, so a false return means navigation
     * has started and the caller must only stop.
     */
    private boolean isNetworkReady() {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            openPictureCut();
            return false;
        }
        return true;
    }

    /**
     * Shows the wait dialog under the tag the result handlers later look up, sends the request
     * with the decoded bitmap and startTime, then starts the first timer; nothing of this runs
     * when offline.
     */
    private void startCutRequest() {
        if (!isNetworkReady()) {
            return;
        }

        waitAnimDialog = new AiWaitDialog();
        waitAnimDialog.show(getSupportFragmentManager(), "ai_wait_anime_dialog");
        MaterialRepository.getInstance().aiCutImage(selectedImage, cutBitmap, startTime, new ActivityBoundObserver<AiCutImageBean>() {

            @Override
            public void onSubscribe(Disposable d) {
                // Stored so continueWaiting's timer and cancelSubscriptions can drop the pending
                // request.
                cutSubscription = d;
                super.onSubscribe(d);
            }

            @Override
            public void onNext(AiCutImageBean value) {
                handleCutResult(value);
            }


            // A null value is ignored. Success is the string "0" from getSuccess; cutFinished is
            // set and both timers disposed before anything else, so no later tick can show a wait
            // or cancel dialog.
            void handleCutResult(AiCutImageBean value) {
                if (value == null) {
                    return;
                }
                if ("0".equals(value.getSuccess())) {
                    cutFinished = true;
                    if (timer1Subscription != null && !timer1Subscription.isDisposed()) {
                        timer1Subscription.dispose();
                    }
                    if (timer2Subscription != null && !timer2Subscription.isDisposed()) {
                        timer2Subscription.dispose();
                    }
                    // while the wait tips dialog is showing, its own timer opens the result
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag("ai_wait_tips");
                    // With no tips dialog up the result opens here at once; the wait dialog is
                    // dismissed only if it is still added, since it may already be gone.
                    if (fragment == null || !fragment.isAdded()) {
                        Fragment fragment1 = getSupportFragmentManager().findFragmentByTag("ai_wait_anime_dialog");
                        if (fragment1 != null && fragment1.isAdded()) {
                            waitAnimDialog.dismiss();
                        }
                        ToastUtils.showLongToastPlain(R.string.picture_completed);
                        openResultPicture();
                    }
                } else {
                    // The failure reason comes from getMsg: "nobody" stops every subscription and
                    // asks through AiCheckResultTipsDialog, and any other message goes straight to
                    // the manual cut.
                    String msg = value.getMsg();
                    switch (msg) {
                        case "nobody":
                            cancelSubscriptions();
                            AiCheckResultTipsDialog dialog = new AiCheckResultTipsDialog();
                            dialog.setListener(yes -> onCheckResultChoice(yes));
                            dialog.show(getSupportFragmentManager(), "ai_check_result_tips_dialog");
                            break;
                        default:
                            openPictureCut();
                            break;
                    }
                }
            }

            // Both answers lead to the manual cut screen; the choice itself is not used.
            private void onCheckResultChoice(boolean yes) {
                openPictureCut();
            }
        });


        // First timer: it emits every second on the main thread, with its first value after one
        // second.
        Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ActivityBoundObserver<Long>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        timer1Subscription = d;
                        super.onSubscribe(d);
                    }

                    @Override
                    public void onNext(Long aLong) {
                        onTimerTick(aLong);

                    }

                    // Counts every tick and just returns once cutFinished is set. At tick 10 it
                    // disposes itself, shows the wait tips dialog under "ai_wait_tips" and starts
                    // a tips timer that waits for the result while that dialog is open.
                    public void onTimerTick(Long aLong) {
                        timer1Ticks++;
                        Log.d("timer1", "" + timer1Ticks);
                        if (cutFinished) {
                            if (timer1Subscription != null && timer1Subscription.isDisposed()) {
                                timer1Subscription.dispose();
                            }
                            return;
                        }
                        if (timer1Ticks == 10) {
                            if (timer1Subscription != null && !timer1Subscription.isDisposed()) {
                                timer1Subscription.dispose();
                            }
                            waitTipsDialog = new AiWaitTipsDialog();
                            waitTipsDialog.setListener(yes -> onWaitChoice(yes));
                            waitTipsDialog.show(getSupportFragmentManager(), "ai_wait_tips");

                            Observable.interval(1, TimeUnit.SECONDS)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new ActivityBoundObserver<Long>(AICutoutActivity.this) {
                                        @Override
                                        public void onSubscribe(Disposable d) {
                                            tipsTimerSubscription = d;
                                            super.onSubscribe(d);
                                        }

                                        @Override
                                        public void onNext(Long aLong) {
                                            onTipsTick(aLong);
                                        }

                                        // Checks cutFinished each second; once it is set and the
                                        // tips dialog is still added, it dismisses the tips and
                                        // wait dialogs and opens the result, covering the case
                                        // where handleCutResult left the opening to this timer.
                                        public void onTipsTick(Long aLong) {
                                            if (cutFinished) {
                                                if (tipsTimerSubscription != null
                                                        && tipsTimerSubscription.isDisposed()) {
                                                    tipsTimerSubscription.dispose();
                                                }
                                                Fragment fragment = getSupportFragmentManager().findFragmentByTag("ai_wait_tips");
                                                if (fragment != null && fragment.isAdded()) {
                                                    waitTipsDialog.dismiss();
                                                    Fragment fragment1 = getSupportFragmentManager().findFragmentByTag("ai_wait_anime_dialog");
                                                    if (fragment1 != null && fragment1.isAdded()) {
                                                        waitAnimDialog.dismiss();
                                                    }
                                                    ToastUtils.showLongToastPlain(R.string.picture_completed);
                                                    openResultPicture();
                                                }
                                            }
                                        }
                                    });


                        }
                    }

                    // Yes keeps waiting with a second timer; no leaves the request for the manual
                    // cut.
                    private void onWaitChoice(boolean yes) {
                        if (yes) {
                            continueWaiting();
                        } else {
                            openPictureCut();
                        }
                    }
                });
    }

    /**
     * If the result has already arrived, opens it at once instead of starting a timer. Otherwise
     * timer2 counts 20 more seconds: the tips dialog appears at tick 10 of timer1, the user taps
     * wait, and about 20 seconds later the cancel dialog shows if no success came in.
     */
    public void continueWaiting() {
        if (cutFinished) {
            Fragment fragment1 = getSupportFragmentManager().findFragmentByTag("ai_wait_anime_dialog");
            if (fragment1 != null && fragment1.isAdded()) {
                waitAnimDialog.dismiss();
            }
            ToastUtils.showLongToastPlain(R.string.picture_completed);
            openResultPicture();
            return;
        }

        Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ActivityBoundObserver<Long>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.d("timer2", "onSubscribe");
                        timer2Subscription = d;
                        super.onSubscribe(d);
                    }

                    @Override
                    public void onNext(Long aLong) {
                        onTimerTick(aLong);
                    }

                    // After success, each tick disposes cutSubscription if it is still active. At
                    // tick 20 without success it drops the request and shows the cancel dialog.
                    public void onTimerTick(Long aLong) {
                        timer2Ticks++;
                        Log.d("timer2", "" + timer2Ticks);
                        if (cutFinished) {
                            if (cutSubscription != null && !cutSubscription.isDisposed()) {
                                cutSubscription.dispose();
                            }
                        } else {
                            if (timer2Ticks == 20) {
                                if (timer2Subscription != null && timer2Subscription.isDisposed()) {
                                    timer2Subscription.dispose();
                                }
                                if (cutSubscription != null && !cutSubscription.isDisposed()) {
                                    cutSubscription.dispose();
                                }
                                AiCancelTipsDialog dialog = new AiCancelTipsDialog();
                                dialog.setListener(yes -> onCancelChoice(yes));
                                dialog.show(getSupportFragmentManager(), "ai_cancel_tips");
                            }
                        }
                    }

                    // Either answer opens the manual cut screen.
                    private void onCancelChoice(boolean yes) {
                        openPictureCut();
                    }
                });
    }

    /**
     * Makes the same hand-off as openPictureCut, but also sets is_ai_cut and is_from_addbg to
     * true, passing the selected image and click position along.
     */
    public void openResultPicture() {
        Intent intent = new Intent(activity, PictureCutActivity.class);
        Bundle bundle2 = new Bundle();
        intent.putExtra("is_ai_cut", true);
        intent.putExtra("is_from_addbg", true);
        bundle2.putParcelable("bundle_selected_image", selectedImage);
        intent.putExtra("intent_bundle", bundle2);
        intent.putExtra("intent_click_position", clickPosition);
        IntentUtils.startActivity(context, activity, intent, true);
    }


    /**
     * Fallback used when offline, on failure, on timeout and after any dialog answer; it carries
     * only the image and the click position.
     */
    public void openPictureCut() {
        Intent intent = new Intent(activity, PictureCutActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("bundle_selected_image", selectedImage);
        intent.putExtra("intent_bundle", bundle);
        intent.putExtra("intent_click_position", clickPosition);
        IntentUtils.startActivity(context, activity, intent, true);
    }

    /**
     * Disposes everything before super.onDestroy so no pending request or timer tick calls back
     * into this activity afterwards.
     */
    @Override
    protected void onDestroy() {
        cancelSubscriptions();
        super.onDestroy();
    }

    /**
     * Each Disposable is null-checked because it is only set once its stream subscribes, and
     * several may never start; for example, going offline skips the request and every timer.
     */
    private void cancelSubscriptions() {
        if (loadSubscription != null && !loadSubscription.isDisposed()) {
            loadSubscription.dispose();
        }
        if (cutSubscription != null && !cutSubscription.isDisposed()) {
            cutSubscription.dispose();
        }
        if (timer1Subscription != null && !timer1Subscription.isDisposed()) {
            timer1Subscription.dispose();
        }
        if (timer2Subscription != null && !timer2Subscription.isDisposed()) {
            timer2Subscription.dispose();
        }
        if (tipsTimerSubscription != null && !tipsTimerSubscription.isDisposed()) {
            tipsTimerSubscription.dispose();
        }
    }
}
