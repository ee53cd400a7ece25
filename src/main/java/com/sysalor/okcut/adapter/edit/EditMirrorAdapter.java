/*
 * Binds Effect items into item_edit_mirror cells in one of two modes fixed at construction. In
 * "mirror" mode each item shows its bitmap, and in "graffiti" mode its drawable resource; both are
 * fit-centred and rounded by x8. convert delegates to bindEffect, which also sets margins by
 * position and shows a rounded overlay on selected items. Selection lives in each Effect's own
 * flag. clearOtherSelection only clears an earlier selection, so setting and refreshing the chosen
 * item is left to the caller.
 */
package com.sysalor.okcut.adapter.edit;

import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.okcut.R;
import com.sysalor.okcut.bean.Effect;
import com.sysalor.okcut.glide.GlideAccess;
import com.sysalor.okcut.util.ResUtils;
import com.sysalor.okcut.util.ViewUtils;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class EditMirrorAdapter extends BaseQuickAdapter<Effect, BaseViewHolder> {

    /**
     * Mode string that picks the branch in bindEffect; only "mirror" and "graffiti" bind anything.
     */
    private String mType;

    @Override
    protected void convert(BaseViewHolder helper, Effect item) {
        bindEffect(helper, item);
    }

    public EditMirrorAdapter(@Nullable List<Effect> data, String type) {
        super(R.layout.item_edit_mirror, data);
        mType = type;
    }

    protected void bindEffect(BaseViewHolder helper, Effect item) {
        // Position 0 is tested before the last position, so a single-item list gets the first-item
        // margins (x18, x20, x15, 0) and not the last-item ones (0, x20, x18, 0). Middle items get
        // (0, x20, x15, 0), in the order ViewUtils.setMargins takes them.
        int position = helper.getLayoutPosition();
        View itemView = helper.itemView;
        if (position == 0) {
            ViewUtils.setMargins(itemView,
                    ResUtils.getDimenPixel(mContext, R.dimen.x18),
                    ResUtils.getDimenPixel(mContext, R.dimen.x20),
                    ResUtils.getDimenPixel(mContext, R.dimen.x15),
                    0);
        } else if (position == getItemCount() - 1) {
            ViewUtils.setMargins(itemView,
                    0,
                    ResUtils.getDimenPixel(mContext, R.dimen.x20),
                    ResUtils.getDimenPixel(mContext, R.dimen.x18),
                    0);
        } else {
            ViewUtils.setMargins(itemView,
                    0,
                    ResUtils.getDimenPixel(mContext, R.dimen.x20),
                    ResUtils.getDimenPixel(mContext, R.dimen.x15),
                    0);
        }

        AppCompatImageView iv = helper.getView(R.id.iv);
        ConstraintLayout clSelected = helper.getView(R.id.cl_selected);
        // A null mType throws NullPointerException at this switch. Any other unknown value leaves
        // the image and overlay as the recycled view last had them.
        switch (mType) {
            case "mirror":
                GlideAccess
                        .with(mContext)
                        .load(item.getBitmap())
                        .placeholder(R.drawable.ic_placeholder)
                        .error(R.drawable.ic_placeholder)
                        .transforms(new FitCenter(),
                                new RoundedCornersTransformation(ResUtils.getDimenPixel(mContext, R.dimen.x8), 0))
                        .into(iv);

                // The overlay background is rebuilt on every bind. The overlay must be hidden
                // explicitly when the item is unselected, because the view may be recycled from a
                // selected row.
                if (item.isSelected()) {
                    setRoundedBackground(clSelected);
                    ViewUtils.show(clSelected);
                } else {
                    ViewUtils.gone(clSelected);
                }
                break;
            case "graffiti": {
                GlideAccess
                        .with(mContext)
                        .load(item.getResId())
                        .placeholder(R.drawable.ic_placeholder)
                        .error(R.drawable.ic_placeholder)
                        .transforms(new FitCenter(),
                                new RoundedCornersTransformation(ResUtils.getDimenPixel(mContext, R.dimen.x8), 0))
                        .into(iv);

                if (item.isSelected()) {
                    setRoundedBackground(clSelected);
                    ViewUtils.show(clSelected);
                } else {
                    ViewUtils.gone(clSelected);
                }
            }
            break;
        }
    }

    /**
     * Clears the first selected item found at an index other than position, rebinds just that row,
     * then stops, so it relies on at most one other item being selected. Example: flags [true,
     * false, false] with position 2 clears index 0 and notifies row 0. The item at position itself
     * is never touched.
     */
    public void clearOtherSelection(int position) {
        List<Effect> data = getData();
        Effect effect;
        for (int i = 0; i < data.size(); ++i) {
            if (i == position) {
                continue;
            }

            effect = data.get(i);
            if (effect.isSelected()) {
                effect.setSelected(false);
                notifyItemChanged(i);
                break;
            }
        }
    }

    private void setRoundedBackground(View v) {
        GradientDrawable gd = new GradientDrawable();
        // Eight radii are four (x, y) pairs, so every corner gets the same x8 rounding as the
        // image's RoundedCornersTransformation.
        gd.setColor(ContextCompat.getColor(mContext, R.color.black_50));
        gd.setGradientType(GradientDrawable.RECTANGLE);
        float rds = mContext.getResources().getDimension(R.dimen.x8);
        gd.setCornerRadii(new float[]{rds, rds, rds, rds, rds, rds, rds, rds});
        v.setBackground(gd);
    }
}
