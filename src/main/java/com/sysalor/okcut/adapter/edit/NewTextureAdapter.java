/*
 * Renders TextureBean items in four view types. Original and texture tiles draw their image
 * through the bean's own request builder, the mall tile shows a fixed "more" icon, and line items
 * toggle a divider. Tile corners follow the bean's Direction: the image and selection overlay
 * round only top corners, while the title background rounds only bottom corners. All three
 * rounding helpers read the same x8 radius, so their corners line up.
 */
package com.sysalor.okcut.adapter.edit;

import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.okcut.R;
import com.sysalor.okcut.bean.TextureBean;
import com.sysalor.okcut.glide.GlideAccess;
import com.sysalor.okcut.interfaces.Direction;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class NewTextureAdapter extends BaseMultiItemQuickAdapter<TextureBean, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, TextureBean item) {
        bindTexture(helper, item);
    }

    /**
     * Three types share rv_item_texture, so the mall tile relies on the same view ids; only
     * ITEM_LINE has its own layout.
     */
    public NewTextureAdapter(List<TextureBean> data) {
        super(data);
        addItemType(TextureBean.ITEM_TEXTURE, R.layout.rv_item_texture);
        addItemType(TextureBean.ITEM_ORIGIN, R.layout.rv_item_texture);
        addItemType(TextureBean.ITEM_MALL, R.layout.rv_item_texture);
        addItemType(TextureBean.ITEM_LINE, R.layout.rv_item_texture_line);
    }

    protected void bindTexture(BaseViewHolder helper, TextureBean item) {
        switch (item.getItemType()) {
            case TextureBean.ITEM_ORIGIN:
            case TextureBean.ITEM_TEXTURE: {
                AppCompatImageView iv = helper.getView(R.id.iv_texture_icon);
                helper.setText(R.id.tv_texture_title, item.getTextureName());
                // rl_select is visible only for the selected texture, and its background is
                // rounded to match the image below.
                helper.setGone(R.id.rl_select, item.isSelect());

                // The request comes from the bean's texture interface, so its source can differ
                // per item. CenterCrop runs before rounding, so the corners are cut from the
                // already cropped image.
                item.getTextureInterface().getRequestBuilder(mContext)
                        .transforms(
                        new CenterCrop(),
                        createCornerTransformation(item.getCornerType()))
                        .into(iv);
                setTextBackground(item, helper.getView(R.id.tv_texture_title));
                setSelectBackground(item.getCornerType(), helper.getView(R.id.rl_select));
            }
            break;
            case TextureBean.ITEM_LINE: {
                helper.setGone(R.id.line, item.isShowLine());
            }
            break;
            case TextureBean.ITEM_MALL: {
                GlideAccess
                        .with(mContext)
                        .load(R.drawable.ic_texture_more)
                        .transforms(
                                new CenterCrop(),
                                createCornerTransformation(item.getCornerType()))
                        .into((ImageView) helper.getView(R.id.iv_texture_icon));
                helper.setText(R.id.tv_texture_title, item.getTextureName());
                // The mall tile hides iv_select and never gets the rl_select background.
                helper.setGone(R.id.iv_select, false);
                setTextBackground(item, helper.getView(R.id.tv_texture_title));
            }
            break;
        }
    }

    /**
     * The x8 radius is truncated to whole pixels, e.g. 10.5 becomes 10. ALL rounds both top
     * corners, LEFT only top-left and RIGHT only top-right. Any other Direction gets radius 0,
     * which leaves the image square. A null direction throws NullPointerException at the switch.
     */
    private RoundedCornersTransformation createCornerTransformation(Direction direction) {
        RoundedCornersTransformation transformation;
        float round = mContext.getResources().getDimension(R.dimen.x8);
        switch (direction) {
            case ALL:
                transformation = new RoundedCornersTransformation((int) round, 0, RoundedCornersTransformation.CornerType.TOP);
                break;
            case LEFT:
                transformation = new RoundedCornersTransformation((int) round, 0, RoundedCornersTransformation.CornerType.TOP_LEFT);
                break;
            case RIGHT:
                transformation = new RoundedCornersTransformation((int) round, 0, RoundedCornersTransformation.CornerType.TOP_RIGHT);
                break;
            default:
                transformation = new RoundedCornersTransformation(0, 0, RoundedCornersTransformation.CornerType.ALL);
                break;
        }
        return transformation;
    }


    private void setTextBackground(TextureBean item, View v) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(item.getTextureTextBackgroundColor());
        gd.setGradientType(GradientDrawable.RECTANGLE);
        float round = mContext.getResources().getDimension(R.dimen.x8);
        float[] cornerRadii;
        // Radii are (x, y) pairs for top-left, top-right, bottom-right and bottom-left, so only
        // bottom pairs are set here. ALL rounds both bottom corners, LEFT bottom-left and RIGHT
        // bottom-right, complementing the image's top rounding for the same Direction.
        switch (item.getCornerType()) {
            case ALL:
                cornerRadii = new float[]{0, 0, 0, 0, round, round, round, round};
                break;
            case LEFT:
                cornerRadii = new float[]{0, 0, 0, 0, 0, 0, round, round};
                break;
            case RIGHT:
                cornerRadii = new float[]{0, 0, 0, 0, round, round, 0, 0};
                break;
            default:
                cornerRadii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
                break;
        }
        gd.setCornerRadii(cornerRadii);
        v.setBackground(gd);
    }

    private void setSelectBackground(Direction cornerType, View v) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(ContextCompat.getColor(mContext, R.color.black_3));
        gd.setGradientType(GradientDrawable.RECTANGLE);
        float round = mContext.getResources().getDimension(R.dimen.x8);
        float[] cornerRadii;
        // Uses only the top pairs, matching createCornerTransformation: ALL rounds both top
        // corners, LEFT top-left and RIGHT top-right, so the overlay's corners line up with the
        // rounded image.
        switch (cornerType) {
            case ALL:
                cornerRadii = new float[]{round, round, round, round, 0, 0, 0, 0};
                break;
            case LEFT:
                cornerRadii = new float[]{round, round, 0, 0, 0, 0, 0, 0};
                break;
            case RIGHT:
                cornerRadii = new float[]{0, 0, round, round, 0, 0, 0, 0};
                break;
            default:
                cornerRadii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
                break;
        }
        gd.setCornerRadii(cornerRadii);
        v.setBackground(gd);
    }
}
