/*
 * Binds theme entries from a ThemePkg response into item_home_list_4 cards. bindItem sets margins
 * by position. It loads the poster through Glide only while the owning activity is alive. It shows
 * the VIP badge when the lock flag is 1 and fills in the description. Finally it paints the title
 * with a dark background whose rounded corners differ from the poster's, so the two together form
 * one card.
 */
package com.sysalor.okcut.adapter.home;

import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.Transformation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.BaseActivity;
import com.sysalor.okcut.bean.ThemePkg;
import com.sysalor.okcut.glide.GlideAccess;
import com.sysalor.okcut.util.ResUtils;
import com.sysalor.okcut.util.ViewUtils;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class HomeList4Adapter extends BaseQuickAdapter<ThemePkg.DataBean.ThemePackageListBean.ThemeListBean, BaseViewHolder>
{
    /**
     * Host activity. It is checked before each image load so Glide is not started for an activity
     * that is no longer alive.
     */
    private BaseActivity activity;

    public HomeList4Adapter(@Nullable List<ThemePkg.DataBean.ThemePackageListBean.ThemeListBean> data, BaseActivity activity)
    {
        super(R.layout.item_home_list_4, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, ThemePkg.DataBean.ThemePackageListBean.ThemeListBean item)
    {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, ThemePkg.DataBean.ThemePackageListBean.ThemeListBean item)
    {
        View view = helper.itemView;
        int position = helper.getLayoutPosition();
        // Margins use x13 and x8 for the first row, x8 for middle rows and none for the last row.
        // Every branch assigns margins so recycled views are reset.
        if (position == 0)
        {
            ViewUtils.setMargins(view, ResUtils.getDimenPixel(mContext, R.dimen.x13), 0, ResUtils.getDimenPixel(mContext, R.dimen.x8), 0);
        }
        else if (position == getItemCount() - 1)
        {
            ViewUtils.setMargins(view, 0, 0, 0, 0);
        }
        else
        {
            ViewUtils.setMargins(view, 0, 0, ResUtils.getDimenPixel(mContext, R.dimen.x8), 0);
        }

        AppCompatImageView ivThemePoster = helper.getView(R.id.iv);
        AppCompatImageView ivVipIcon = helper.getView(R.id.iv_vip);
        AppCompatTextView tvThemeName = helper.getView(R.id.tv);

        // If the activity is not alive, or the entry has no poster, no load is issued. A recycled
        // image view then keeps whatever it last displayed.
        if (activity.isActivityAlive())
        {
            if (item.getThemeNewPoster() != null)
            {
                // CenterCrop runs first to fill the view, then only the top corners are rounded
                // with radius x8 and zero margin. The placeholder is shown while loading and on
                // error.
                GlideAccess.with(mContext).load(item.getThemeNewPoster().getThemeNewPosterUrl())
                        .placeholder(R.drawable.ic_placeholder)
                        .error(R.drawable.ic_placeholder)
                        .transforms(new Transformation[]{new CenterCrop(), new RoundedCornersTransformation(ResUtils.getDimenPixel(mContext, R.dimen.x8), 0, RoundedCornersTransformation.CornerType.TOP)})
                        .into(ivThemePoster);
            }
        }

        // Only a lock value of exactly 1 shows the badge. Any other value hides it with gone, so
        // it takes no layout space.
        if (item.getThemeAdLock() == 1)
        {
            ViewUtils.show(ivVipIcon);
        }
        else
        {
            ViewUtils.gone(ivVipIcon);
        }

        // An empty or null description leaves the text view unchanged rather than clearing it.
        if (!TextUtils.isEmpty(item.getThemeDescription()))
        {
            tvThemeName.setText(item.getThemeDescription());
        }

        int color = ContextCompat.getColor(mContext, R.color.black_66);
        setRoundedBackground(tvThemeName, color);
    }

    /**
     * Builds a new solid-colour drawable for each bind. The drawable is not shared between rows,
     * so each view owns its own background.
     */
    private void setRoundedBackground(View v, int color)
    {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(color);
        gd.setGradientType(GradientDrawable.RECTANGLE);

        float radius = mContext.getResources().getDimension(R.dimen.x8);
        // setCornerRadii takes x/y pairs in the order top-left, top-right, bottom-right,
        // bottom-left. The zeros keep the top corners square and round only the bottom ones,
        // complementing the poster's rounded top.
        float[] radiusArr = {0, 0, 0, 0, radius, radius, radius, radius};
        gd.setCornerRadii(radiusArr);
        v.setBackground(gd);
    }
}
