/*
 * A popup with an animated image and a percent label that climbs by one every 200 ms, stopping at
 * 99, while work runs. startProgress subscribes an interval observer bound to the activity and
 * keeps its Disposable; stopProgress disposes of it. The context is cast to BaseActivity in
 * startProgress and the show methods, so it must be one. progress is never reset, so a second
 * startProgress continues from the last value.
 */
package com.sysalor.okcut.loading;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.BaseActivity;
import com.sysalor.okcut.glide.GlideAccess;
import com.sysalor.okcut.rx.ActivityBoundObserver;
import com.sysalor.okcut.rx.RxUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class FixAnimeWindow extends PopupWindow{

    private Context context;
    private final AppCompatTextView progressText;
    private int progress;
    private Disposable disposable;

    public FixAnimeWindow(Context context, int layoutId) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        AppCompatImageView ivAnime = view.findViewById(R.id.iv_anime);
        progressText = view.findViewById(R.id.tv_progress);
        GlideAccess.with(context).load(R.drawable.gif_bg_fix).into(ivAnime);
        // Measures the content with unspecified size specs before it is set as the popup content.
        view.measure(0,0);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setContentView(view);
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        setTouchable(true);
        setOutsideTouchable(false);
    }

    public void showProgress(int progress){
        if(progressText != null) {
            progressText.setText(progress + "%");
        }
    }
    public void startProgress(){
        // Each 200 ms tick raises the counter; the observer is tied to the activity cast from
        // context.
        RxUtils.subscribeIoMain(Observable.interval(200L, TimeUnit.MILLISECONDS),
                new ActivityBoundObserver<Long>((BaseActivity) context){
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        tick(aLong);
                    }

                    public void tick(Long aLong){
                        // The count is capped at 99, so the label never shows 100% by itself;
                        // after about 20 seconds it stays at 99%.
                        if(progress < 99) {
                            progress++;
                        }
                        showProgress(progress);
                    }

        });
    }
    /**
     * Exceptions from the cast or the post are printed and otherwise ignored.
     */
    public void showAt(View anchor, int xOffset, int yOffset) {
            try {
                if (!((BaseActivity) context).isFinishing()) {
                    // Defer until the anchor has been attached and laid out
                    anchor.post(()->showNow(anchor, xOffset, yOffset));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    private void showNow(View view, int xOffset, int yOffset) {
        // The isShowing check stops a second pending post from showing the popup twice.
        if (!((BaseActivity) context).isFinishing()&&!isShowing()) {
            showAsDropDown(view,xOffset,yOffset);
        }
    }
    public void stopProgress(){
        if(disposable != null  && !disposable.isDisposed() ) {
            disposable.dispose();
        }
    }
}
