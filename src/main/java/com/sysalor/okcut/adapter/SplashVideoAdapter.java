/*
 * Fills the splash list with two kinds of rows: type 1 shows a video with a title and a cover
 * image, and type 2 is a banner whose start button is reported through the base adapter's
 * child-click handling. The videoStarted flag is shared across binds so that only the first row's
 * video is started here, and only once.
 */
package com.sysalor.okcut.adapter;

import android.graphics.Typeface;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.okcut.R;
import com.sysalor.okcut.bean.VideoBean;
import com.sysalor.okcut.interfaces.ConfirmListener;
import com.sysalor.okcut.util.BitmapUtils;
import com.sysalor.okcut.view.videoplayer.VideoPlayer;

import java.util.List;

public class SplashVideoAdapter extends BaseMultiItemQuickAdapter {

    public SplashVideoAdapter(List data) {
        super(data);
        addItemType(1, R.layout.layout_splash_item_video);
        addItemType(2, R.layout.layout_splash_item_banner);
    }

    /**
     * Set the first time row 0 starts its video; later binds of row 0 do not call start again.
     */
    private boolean videoStarted;

    protected void bindVideo(BaseViewHolder helper, VideoBean item) {
        switch (item.getItemType()) {
            case 2:
                helper.addOnClickListener(R.id.tv_start);
                break;
            case 1:
                helper.setText(R.id.tv_title, item.getTitle());

                AppCompatTextView tvTitle = helper.getView(R.id.tv_title);
                int position = helper.getLayoutPosition();
                if (position == 0) {
                    SpannableStringBuilder style = new SpannableStringBuilder(tvTitle.getText().toString());
                    // Italicises the first five characters of the first row's title, so that title
                    // needs at least five characters.
                    style.setSpan(new StyleSpan(Typeface.ITALIC), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvTitle.setText(style);
                }

                helper.addOnClickListener(R.id.iv_next);

                AppCompatImageView imageView = helper.getView(R.id.iv_video_image);
                // The cover bitmap is decoded from the item's image resource and stays visible
                // until the player reports it is prepared.
                imageView.setImageBitmap(BitmapUtils.decodeSampledResource(mContext, item.getVideoImage()));

                VideoPlayer videoPlayer = helper.getView(R.id.video_player);
                if (position == 0 && !videoStarted) {
                    videoPlayer.start();
                    videoStarted = true;
                }
                // The listener is replaced on each bind and refers to this row's cover: when the
                // video is prepared, the cover fades out and is hidden; on cancel it is shown
                // again.
                videoPlayer.setOnVideoPrepareListener(new ConfirmListener() {

                    @Override
                    public void onConfirm() {
                        Animation alphaAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_alpha_hide);
                        imageView.startAnimation(alphaAnimation);
                        imageView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onCancel() {
                        imageView.setVisibility(View.VISIBLE);

                    }
                });
                videoPlayer.setDataSource(item.getVideoUrl(), null);
                break;
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindVideo(helper, (VideoBean) item);
    }
}
