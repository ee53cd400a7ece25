package com.sysalor.okcut.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.sysalor.okcut.R;
import com.sysalor.okcut.bean.MaterialBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A background pack shown as a 3 x 3 grid of square pictures. The cells carry the ids iv_nine1 to
 * iv_nine9, so a click on a cell tells which picture it was; cells without a picture stay empty.
 */
public class NineGridView extends ViewGroup {
    private static final int COLUMNS = 3;
    private static final int[] CELL_IDS = {R.id.iv_nine1, R.id.iv_nine2, R.id.iv_nine3, R.id.iv_nine4,
            R.id.iv_nine5, R.id.iv_nine6, R.id.iv_nine7, R.id.iv_nine8, R.id.iv_nine9};

    private final List<BackgroundImageItemView> views = new ArrayList<>();
    private final int gap;

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) (4 * getResources().getDisplayMetrics().density);
        for (int id : CELL_IDS) {
            BackgroundImageItemView cell = new BackgroundImageItemView(context, null);
            cell.setId(id);
            cell.setDeleteVisible(false);
            cell.setSelectVisible(false);
            views.add(cell);
            addView(cell);
        }
    }

    /**
     * The nine cells, in reading order.
     */
    public List<BackgroundImageItemView> getViews() {
        return views;
    }

    /**
     * Shows the pack's pictures (their icons where they have one) with their selection marks.
     */
    public void setPicList(List<MaterialBean.ApplistBean.PicBean> picList, Context context) {
        for (int i = 0; i < views.size(); i++) {
            BackgroundImageItemView cell = views.get(i);
            if (picList != null && i < picList.size() && picList.get(i) != null) {
                MaterialBean.ApplistBean.PicBean pic = picList.get(i);
                cell.setVisibility(VISIBLE);
                cell.loadImage(TextUtils.isEmpty(pic.getIcon()) ? pic.getPic() : pic.getIcon(), context);
                cell.setSelectVisible(pic.isSelect());
            } else {
                cell.setVisibility(INVISIBLE);
                cell.setSelectVisible(false);
            }
        }
    }

    /**
     * Marks the cell at index as the chosen one and clears the others.
     */
    public void setSelectIndex(int index) {
        for (int i = 0; i < views.size(); i++) {
            views.get(i).setSelectVisible(i == index);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = Math.max(0, (width - getPaddingLeft() - getPaddingRight() - gap * (COLUMNS - 1)) / COLUMNS);
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
        int height = getPaddingTop() + getPaddingBottom() + rows * cell + Math.max(0, rows - 1) * gap;
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int size = child.getMeasuredWidth();
            int left = getPaddingLeft() + (i % COLUMNS) * (size + gap);
            int top = getPaddingTop() + (i / COLUMNS) * (size + gap);
            child.layout(left, top, left + size, top + size);
        }
    }
}
