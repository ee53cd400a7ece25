/*
 * Shows a list of colour strings as swatches by tinting the background of each row's colour view;
 * convert casts every item to String.
 */
package com.sysalor.okcut.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.okcut.R;

import java.util.List;

public class ColorListAdapter extends BaseQuickAdapter {

    public ColorListAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    protected void bindColor(BaseViewHolder helper, String item) {
        // A string that Color.parseColor cannot read, or a background that is not a
        // GradientDrawable, throws here; the exception is only printed and the swatch keeps
        // whatever colour it had before.
        try {
            ((GradientDrawable) helper.getView(R.id.iv_color)
                    .getBackground())
                    .setColor(Color.parseColor(item));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindColor(helper, (String) item);
    }
}
