/*
 * Binds graffiti brush items to rows: position sets the margins, the item type chooses the image
 * source, and a rounded dark overlay marks a selected item. clearOtherSelection clears the first
 * other selected item it finds and notifies that row, which then rebinds through convert.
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
import com.sysalor.okcut.bean.GraffitiDataBean;
import com.sysalor.okcut.glide.GlideAccess;
import com.sysalor.okcut.util.ResUtils;
import com.sysalor.okcut.util.ViewUtils;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class EditGraffitiAdapter extends BaseQuickAdapter<GraffitiDataBean, BaseViewHolder> {
    public EditGraffitiAdapter(
            int layoutResId,
            @Nullable List<GraffitiDataBean> data
    ) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GraffitiDataBean item) {
        bindGraffiti(helper, item);
    }

    protected void bindGraffiti(BaseViewHolder helper, GraffitiDataBean item) {
        AppCompatImageView iv = helper.getView(R.id.iv);
        ConstraintLayout cl = helper.getView(R.id.cl_selected);
        final int pos = helper.getLayoutPosition();
        final View itemView = helper.itemView;
        // Row 0 gets (x18, x20, x15, 0), middle rows get (0, x20, x15, 0) and the last row gets
        // (0, x20, x18, 0); a single row takes the row-0 branch.
        if (pos == 0) {
            ViewUtils.setMargins(itemView,
                    ResUtils.getDimenPixel(mContext, R.dimen.x18),
                    ResUtils.getDimenPixel(mContext, R.dimen.x20),
                    ResUtils.getDimenPixel(mContext, R.dimen.x15),
                    0);
        } else if (pos == getItemCount() - 1) {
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

        // Type 4 items prefer their palette drawable and use the icon resource only when that
        // drawable is null; both branches of the conditional are cast to Object so the expression
        // has one type to pass to load.
        if (item.getItemType() == 4) {
            GlideAccess.with(mContext)
                    .load(item.getPalletteDrawable() == null ? (Object) Integer.valueOf(item.getIconResId())
                            : (Object) item.getPalletteDrawable())
                    .placeholder(R.drawable.ic_placeholder)
                    .error(R.drawable.ic_placeholder)
                    .transforms(
                            new FitCenter(),
                            new RoundedCornersTransformation(ResUtils.getDimenPixel(mContext, R.dimen.x8), 0)
                    )
                    .into(iv);
        } else {
            // All other types load the icon resource id, fit-centered in the view before the
            // corners are rounded by x8.
            GlideAccess.with(mContext)
                    .load(Integer.valueOf(item.getIconResId()))
                    .placeholder(R.drawable.ic_placeholder)
                    .error(R.drawable.ic_placeholder)
                    .transforms(
                            new FitCenter(),
                            new RoundedCornersTransformation(ResUtils.getDimenPixel(mContext, R.dimen.x8), 0)
                    )
                    .into(iv);
        }

        // The overlay background is rebuilt on each bind before it is shown, and an unselected row
        // hides it, so a recycled row does not keep an old overlay.
        if (item.isSelected()) {
            setRoundedBackground(cl);
            ViewUtils.show(cl);
        } else {
            ViewUtils.gone(cl);
        }
    }

    /**
     * Fills the overlay with black_50 and rounds all four corners by x8 in pixels, since the eight
     * radii are x/y pairs, one pair per corner.
     */
    private void setRoundedBackground(View view) {
        GradientDrawable bgSelected = new GradientDrawable();
        bgSelected.setColor(ContextCompat.getColor(mContext, R.color.black_50));
        bgSelected.setGradientType(GradientDrawable.RECTANGLE);
        float radius = mContext.getResources().getDimension(R.dimen.x8);
        bgSelected.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius,
                radius, radius});
        view.setBackground(bgSelected);
    }

    /**
     * Scans in order, skips position, and clears only the first other selected item it meets
     * before stopping; the item at position is left as is. Example: with items 0 and 2 selected
     * and position 0, item 2 is cleared.
     */
    public void clearOtherSelection(int position) {
        List<GraffitiDataBean> data = this.getData();
        GraffitiDataBean bean = null;
        for (int i = 0; i < data.size(); i++) {
            if (i != position) {
                bean = data.get(i);
                if (bean.isSelected()) {
                    bean.setSelected(false);
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }
}
