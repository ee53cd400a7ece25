/*
 * Renders material thumbnails for the filter, template and frame pickers. bindMaterial sets
 * position-dependent margins, then chooses a look from the first applist entry's source type and
 * the materialType given at construction: either a small top-rounded thumbnail over a colored
 * label, or a large fully rounded thumbnail with no label. Each branch shows one of the two image
 * views and one of the two selection overlays and hides the other, so a recycled row drops the
 * previous row's layout. clearOtherSelection and updateData change the list and notify the
 * RecyclerView, after which the affected rows are rebound through convert.
 */
package com.sysalor.okcut.adapter.edit;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.okcut.R;
import com.sysalor.okcut.bean.MaterialBean;
import com.sysalor.okcut.glide.GlideAccess;
import com.sysalor.okcut.util.ResUtils;
import com.sysalor.okcut.util.ViewUtils;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class EditFilterAdapter extends BaseQuickAdapter<MaterialBean, BaseViewHolder> {

    /**
     * Chooses the layout inside source types 1 and 3; only "filter", "template" and "frame" have
     * cases there, and any other value binds nothing past the margins for those types.
     */
    private String materialType;

    public EditFilterAdapter(
            @Nullable List<MaterialBean> data,
            String materialType
    ) {
        super(R.layout.item_edit_filter, data);
        this.materialType = materialType;
    }

    @Override
    protected void convert(BaseViewHolder helper, MaterialBean item) {
        bindMaterial(helper, item);
    }

    protected void bindMaterial(BaseViewHolder helper, MaterialBean item) {
        final int pos = helper.getLayoutPosition();
        final View itemView = helper.itemView;
        // The first slot is x18 only on row 0, the second is always x20, and the third is x13
        // except on the last row, where it is x18. With four rows: (x18, x20, x13, 0), (0, x20,
        // x13, 0), (0, x20, x13, 0), (0, x20, x18, 0). With one row, only this branch runs.
        if (pos == 0) {
            ViewUtils.setMargins(itemView, ResUtils.getDimenPixel(mContext, R.dimen.x18),
                    ResUtils.getDimenPixel(mContext, R.dimen.x20),
                    ResUtils.getDimenPixel(mContext, R.dimen.x13),
                    0);
        } else {
            if (pos == getItemCount() - 1) {
                ViewUtils.setMargins(itemView, 0,
                        ResUtils.getDimenPixel(mContext, R.dimen.x20),
                        ResUtils.getDimenPixel(mContext, R.dimen.x18),
                        0);
            } else {
                ViewUtils.setMargins(itemView, 0,
                        ResUtils.getDimenPixel(mContext, R.dimen.x20),
                        ResUtils.getDimenPixel(mContext, R.dimen.x13),
                        0);
            }
        }

        AppCompatImageView ivBig = helper.getView(R.id.iv_big);
        ConstraintLayout clSelectedBig = helper.getView(R.id.cl_selected_big);
        AppCompatImageView ivSmall = helper.getView(R.id.iv_small);
        ConstraintLayout clSelectedSmall = helper.getView(R.id.cl_selected_small);
        AppCompatTextView tv = helper.getView(R.id.tv);
        // Only the first applist entry drives the display; get(0) expects a non-empty list, and a
        // null entry ends binding after the margins are set.
        MaterialBean.ApplistBean applistBean = item.getApplist().get(0);

        if (applistBean == null) {
            return;
        }

        // Source types 0 and 5 always use the small thumbnail with a label, types 1 and 3 depend
        // on materialType, and values without a case bind nothing further.
        switch (applistBean.getMaterialSourceType()) {
            case 0:
                // The bitmap is center-cropped before its top corners are rounded by x8, matching
                // the top-rounded selection overlay drawn for this layout.
                GlideAccess.with(mContext)
                        .load(applistBean.getOriginBitmap())
                        .placeholder(R.drawable.ic_placeholder)
                        .error(R.drawable.ic_placeholder)
                        .transforms(
                                new CenterCrop(),
                                new RoundedCornersTransformation(
                                        ResUtils.getDimenPixel(mContext, R.dimen.x8),
                                        0,
                                        RoundedCornersTransformation.CornerType.TOP
                                )
                        )
                        .into(ivSmall);

                ViewUtils.gone(ivBig);
                ViewUtils.show(ivSmall);
                ViewUtils.gone(clSelectedBig);
                if (item.isSelected()) {
                    ViewUtils.show(clSelectedSmall);
                    setTopRoundedBackground(clSelectedSmall);
                } else {
                    ViewUtils.gone(clSelectedSmall);
                }
                ViewUtils.show(tv);
                tv.setText(item.getSubjectBaoDescription());
                // Type 0 labels use the fixed camera_gray background rather than a color taken
                // from the material.
                setBottomRoundedColor(tv,
                        ContextCompat.getColor(mContext, R.color.camera_gray));

                break;

            case 1:
                switch (materialType) {
                    case "filter": {
                        // This "filter" layout matches type 0, except the label background comes
                        // from the entry's color string, parsed by Color.parseColor, which accepts
                        // forms such as #RRGGBB.
                        GlideAccess.with(mContext)
                                .load(applistBean.getOriginBitmap())
                                .placeholder(R.drawable.ic_placeholder)
                                .error(R.drawable.ic_placeholder)
                                .transforms(
                                        new CenterCrop(),
                                        new RoundedCornersTransformation(
                                                ResUtils.getDimenPixel(mContext, R.dimen.x8),
                                                0,
                                                RoundedCornersTransformation.CornerType.TOP
                                        )
                                )
                                .into(ivSmall);

                        ViewUtils.gone(ivBig);
                        ViewUtils.show(ivSmall);
                        ViewUtils.gone(clSelectedBig);
                        if (item.isSelected()) {
                            ViewUtils.show(clSelectedSmall);
                            setTopRoundedBackground(clSelectedSmall);
                        } else {
                            ViewUtils.gone(clSelectedSmall);
                        }
                        ViewUtils.show(tv);
                        tv.setText(item.getSubjectBaoDescription());
                        setBottomRoundedColor(tv, Color.parseColor(applistBean.getColor()));
                        break;
                    }
                    case "template":
                    case "frame": {
                        // Template and frame show a large icon from a local resource id, boxed to
                        // Integer so Glide loads it as a drawable resource, rounded on all
                        // corners; the label is hidden and the selection overlay is rounded all
                        // around to match.
                        GlideAccess.with(mContext)
                                .load(Integer.valueOf(applistBean.getLocalMaterialShowIconResId()))
                                .placeholder(R.drawable.ic_placeholder)
                                .error(R.drawable.ic_placeholder)
                                .transform(new RoundedCornersTransformation(ResUtils.getDimenPixel(mContext, R.dimen.x8), 0))
                                .into(ivBig);

                        ViewUtils.show(ivBig);
                        ViewUtils.gone(ivSmall);
                        ViewUtils.gone(clSelectedSmall);
                        if (item.isSelected()) {
                            ViewUtils.show(clSelectedBig);
                            setRoundedBackground(clSelectedBig);
                        } else {
                            ViewUtils.gone(clSelectedBig);
                        }
                        ViewUtils.gone(tv);
                        break;
                    }
                }
                break;

            case 3:
                // Type 3 "filter" rows bind exactly like type 1; the two types differ only for
                // template and frame.
                switch (materialType) {
                    case "filter": {
                        GlideAccess.with(mContext)
                                .load(applistBean.getOriginBitmap())
                                .placeholder(R.drawable.ic_placeholder)
                                .error(R.drawable.ic_placeholder)
                                .transforms(
                                        new CenterCrop(),
                                        new RoundedCornersTransformation(
                                                ResUtils.getDimenPixel(mContext, R.dimen.x8),
                                                0,
                                                RoundedCornersTransformation.CornerType.TOP
                                        )
                                )
                                .into(ivSmall);

                        ViewUtils.gone(ivBig);
                        ViewUtils.show(ivSmall);
                        ViewUtils.gone(clSelectedBig);
                        if (item.isSelected()) {
                            ViewUtils.show(clSelectedSmall);
                            setTopRoundedBackground(clSelectedSmall);
                        } else {
                            ViewUtils.gone(clSelectedSmall);
                        }
                        ViewUtils.show(tv);
                        tv.setText(item.getSubjectBaoDescription());
                        setBottomRoundedColor(tv, Color.parseColor(applistBean.getColor()));

                        break;
                    }
                    case "template":
                    case "frame": {
                        // Type 3 templates and frames first try the entry's suolueicon and, if
                        // that load fails, fall back to a second request for the local resource
                        // icon, so the local icon appears only on error while the placeholder
                        // covers the wait.
                        GlideAccess.with(mContext)
                                .load(applistBean.getSuolueicon())
                                .placeholder(R.drawable.ic_placeholder)
                                .error(GlideAccess.with(mContext)
                                        .load(Integer.valueOf(applistBean.getLocalMaterialShowIconResId())))
                                .transform(new RoundedCornersTransformation(ResUtils.getDimenPixel(mContext, R.dimen.x8), 0))
                                .into(ivBig);


                        ViewUtils.show(ivBig);
                        ViewUtils.gone(ivSmall);
                        ViewUtils.gone(clSelectedSmall);
                        if (item.isSelected()) {
                            ViewUtils.show(clSelectedBig);
                            setRoundedBackground(clSelectedBig);
                        } else {
                            ViewUtils.gone(clSelectedBig);
                        }
                        ViewUtils.gone(tv);
                        break;
                    }
                }
                break;

            case 5: {
                // Type 5 always shows the fixed ic_texture_more drawable with no placeholder,
                // never shows a selection overlay whatever isSelected says, and uses an app_green
                // label.
                GlideAccess.with(mContext)
                        .load(Integer.valueOf(R.drawable.ic_texture_more))
                        .transforms(new CenterCrop(),
                                new RoundedCornersTransformation(
                                        ResUtils.getDimenPixel(mContext, R.dimen.x8),
                                        0,
                                        RoundedCornersTransformation.CornerType.TOP
                                )
                        )
                        .into(ivSmall);

                ViewUtils.gone(ivBig);
                ViewUtils.show(ivSmall);
                ViewUtils.gone(clSelectedBig);
                ViewUtils.gone(clSelectedSmall);
                ViewUtils.show(tv);
                tv.setText(item.getSubjectBaoDescription());
                setBottomRoundedColor(tv,
                        ContextCompat.getColor(mContext, R.color.app_green));
                break;
            }
        }
    }

    /**
     * Deselects at most one item: it scans in list order, skips position, and stops at the first
     * other item whose flag is set, then notifies that row. The flag of the item at position is
     * left as is. Example: with items 1 and 3 selected and position 1, item 3 is cleared; with
     * position 5, only item 1 is cleared.
     */
    public void clearOtherSelection(int position) {
        List<MaterialBean> data = this.getData();
        MaterialBean bean = null;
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

    /**
     * The eight radii are x/y pairs for the top-left, top-right, bottom-right and bottom-left
     * corners, so eight equal values give a rounded rectangle filled with black_50. getDimension
     * returns pixels, so the radius scales with screen density.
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
     * Only the first four values are nonzero, so just the top-left and top-right corners are
     * rounded, pairing with the top-rounded small thumbnail.
     */
    private void setTopRoundedBackground(View view) {
        GradientDrawable bgSelected = new GradientDrawable();
        bgSelected.setColor(ContextCompat.getColor(mContext, R.color.black_50));
        bgSelected.setGradientType(GradientDrawable.RECTANGLE);
        float radius = mContext.getResources().getDimension(R.dimen.x8);
        bgSelected.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        view.setBackground(bgSelected);
    }

    /**
     * The last four values round the bottom-right and bottom-left corners, and the fill is the
     * caller's color, so each label gets its own new drawable.
     */
    private void setBottomRoundedColor(View view, int color) {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(color);
        bg.setGradientType(GradientDrawable.RECTANGLE);
        float radius = mContext.getResources().getDimension(R.dimen.x8);
        bg.setCornerRadii(new float[]{0, 0, 0, 0, radius, radius, radius, radius});
        view.setBackground(bg);
    }

    /**
     * The diff is calculated, with move detection, before mData is cleared and refilled, because
     * the callback reads old items that may be this same list. Dispatching afterwards sends
     * separate insert, remove, move and change events instead of a full refresh. The callback's
     * old list must be the data currently shown, or the dispatched positions will not match the
     * rows.
     */
    public void updateData(DiffUtil.Callback diffCallback, List<MaterialBean> newData) {
        DiffUtil.DiffResult diffResult =
                DiffUtil.calculateDiff(diffCallback, true);
        this.mData.clear();
        this.mData.addAll(newData);
        diffResult.dispatchUpdatesTo(this);
    }
}
