/*
 * Presents five tappable star images as a rating dialog. Each tap maps to a score index from 0 to
 * 4 and calls setScore. setScore selects that many stars plus one, and after a 200 ms timer it
 * records the "sp_click_star" preference and dismisses the dialog. The highest index also opens
 * the app's market page. bindViews first calls setScore(-1), which clears every star, so the
 * dialog opens unrated.
 */
package com.sysalor.okcut.dialog;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sysalor.okcut.R;
import com.sysalor.okcut.rx.ActivityBoundObserver;
import com.sysalor.okcut.rx.RxTransformers;
import com.sysalor.okcut.util.BrowserUtils;
import com.sysalor.okcut.util.PrefUtils;
import com.sysalor.okcut.util.ResUtils;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class ScoreDialog extends BaseDialog {
    public static final String TAG = "ScoreDialog";

    /**
     * The five star views, in order from first to fifth; setScore always selects a leading run of
     * them.
     */
    @BindView(R.id.iv_1_score)
    AppCompatImageView iv1;
    @BindView(R.id.iv_2_score)
    AppCompatImageView iv2;
    @BindView(R.id.iv_3_score)
    AppCompatImageView iv3;
    @BindView(R.id.iv_4_score)
    AppCompatImageView iv4;
    @BindView(R.id.iv_5_score)
    AppCompatImageView iv5;

    @Override
    protected void bindViews(View view) {
        unbinder = ButterKnife.bind(this, view);
        // Runs only after binding, because setScore writes the star fields, which ButterKnife.bind
        // fills.
        setScore(-1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_score;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resizing is skipped when the dialog, its window or the host activity is gone or
        // finishing.
        if (getDialog() != null && getDialog().getWindow() != null && getContext() != null && getActivity() != null && !getActivity().isFinishing() && isAdded()) {
            getDialog().getWindow().setLayout(ResUtils.getDimenPixel(getContext(), R.dimen.x270), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onDestroyView() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    @OnClick({R.id.iv_1_score, R.id.iv_2_score, R.id.iv_3_score, R.id.iv_4_score, R.id.iv_5_score})
    public void onViewClicked(View view) {
        // Indices start at zero: the third star, iv_3_score, calls setScore(2), which selects iv1
        // through iv3 and clears iv4 and iv5.
        switch (view.getId()) {
            case R.id.iv_1_score:
                setScore(0);
                break;
            case R.id.iv_2_score:
                setScore(1);
                break;
            case R.id.iv_3_score:
                setScore(2);
                break;
            case R.id.iv_4_score:
                setScore(3);
                break;
            case R.id.iv_5_score:
                setScore(4);
                break;
            default:
                break;
        }
    }

    // Highlights the stars up to the given index, then dismisses after a short delay;
    // the top score also opens the app's store page.
    public void setScore(int score) {
        // Each case from 0 to 4 sets all five selection states, so a lower score after a higher
        // one deselects the extra stars.
        switch (score) {
            case 0:
                iv1.setSelected(true);
                iv2.setSelected(false);
                iv3.setSelected(false);
                iv4.setSelected(false);
                iv5.setSelected(false);

                // The highlighted stars stay visible during the 200 ms delay; each tap subscribes
                // its own separate timer.
                Observable.timer(200, TimeUnit.MILLISECONDS)
                        .compose(RxTransformers.ioMainObservable())
                        .subscribe(new ActivityBoundObserver<Object>() {
                            @Override
                            public void onNext(Object value) {
                                super.onNext(value);
                                // The callback fires later, so by then the fragment may be
                                // detached or its activity finishing; in that case nothing is
                                // saved and no dismiss is attempted.
                                if (ScoreDialog.this.getContext() == null || ScoreDialog.this.getActivity() == null || ScoreDialog.this.getActivity().isFinishing() || !ScoreDialog.this.isAdded()) {
                                    return;
                                }
                                // The flag is written for every score, not only the top one.
                                PrefUtils.saveBoolean("sp_click_star", true);
                                // Allowing state loss keeps the dismissal from throwing if the
                                // activity has already saved its state.
                                ScoreDialog.this.dismissAllowingStateLoss();
                            }
                        });
                break;
            case 1:
                // Index 1 selects two stars; the timer below matches the one in case 0.
                iv1.setSelected(true);
                iv2.setSelected(true);
                iv3.setSelected(false);
                iv4.setSelected(false);
                iv5.setSelected(false);

                Observable.timer(200, TimeUnit.MILLISECONDS)
                        .compose(RxTransformers.ioMainObservable())
                        .subscribe(new ActivityBoundObserver<Object>() {
                            @Override
                            public void onNext(Object value) {
                                super.onNext(value);
                                if (ScoreDialog.this.getContext() == null || ScoreDialog.this.getActivity() == null || ScoreDialog.this.getActivity().isFinishing() || !ScoreDialog.this.isAdded()) {
                                    return;
                                }
                                PrefUtils.saveBoolean("sp_click_star", true);
                                ScoreDialog.this.dismissAllowingStateLoss();
                            }
                        });
                break;
            case 2:
                iv1.setSelected(true);
                iv2.setSelected(true);
                iv3.setSelected(true);
                iv4.setSelected(false);
                iv5.setSelected(false);

                Observable.timer(200, TimeUnit.MILLISECONDS)
                        .compose(RxTransformers.ioMainObservable())
                        .subscribe(new ActivityBoundObserver<Object>() {
                            @Override
                            public void onNext(Object value) {
                                super.onNext(value);
                                if (ScoreDialog.this.getContext() == null || ScoreDialog.this.getActivity() == null || ScoreDialog.this.getActivity().isFinishing() || !ScoreDialog.this.isAdded()) {
                                    return;
                                }
                                PrefUtils.saveBoolean("sp_click_star", true);
                                ScoreDialog.this.dismissAllowingStateLoss();
                            }
                        });
                break;
            case 3:
                iv1.setSelected(true);
                iv2.setSelected(true);
                iv3.setSelected(true);
                iv4.setSelected(true);
                iv5.setSelected(false);

                Observable.timer(200, TimeUnit.MILLISECONDS)
                        .compose(RxTransformers.ioMainObservable())
                        .subscribe(new ActivityBoundObserver<Object>() {
                            @Override
                            public void onNext(Object value) {
                                super.onNext(value);
                                if (ScoreDialog.this.getContext() == null || ScoreDialog.this.getActivity() == null || ScoreDialog.this.getActivity().isFinishing() || !ScoreDialog.this.isAdded()) {
                                    return;
                                }
                                PrefUtils.saveBoolean("sp_click_star", true);
                                ScoreDialog.this.dismissAllowingStateLoss();
                            }
                        });
                break;
            case 4:
                iv1.setSelected(true);
                iv2.setSelected(true);
                iv3.setSelected(true);
                iv4.setSelected(true);
                iv5.setSelected(true);

                // The top score runs the same save and dismiss as the other scores, then opens the
                // market page.
                Observable.timer(200, TimeUnit.MILLISECONDS)
                        .compose(RxTransformers.ioMainObservable())
                        .subscribe(new ActivityBoundObserver<Object>() {
                            @Override
                            public void onNext(Object value) {
                                super.onNext(value);
                                if (ScoreDialog.this.getContext() == null || ScoreDialog.this.getActivity() == null || ScoreDialog.this.getActivity().isFinishing() || !ScoreDialog.this.isAdded()) {
                                    return;
                                }
                                PrefUtils.saveBoolean("sp_click_star", true);
                                ScoreDialog.this.dismissAllowingStateLoss();

                                // getContext is checked again right after the dismiss call, before
                                // the package name is passed to BrowserUtils.openAppMarket.
                                if (ScoreDialog.this.getContext() != null) {
                                    BrowserUtils.openAppMarket(ScoreDialog.this.getContext(), ScoreDialog.this.getContext().getPackageName());
                                }
                            }
                        });
                break;
            default:
                // Any index outside 0 to 4, such as the -1 from bindViews, only clears the stars
                // and starts no timer.
                iv1.setSelected(false);
                iv2.setSelected(false);
                iv3.setSelected(false);
                iv4.setSelected(false);
                iv5.setSelected(false);
        }
    }
}
