/*
 * Pages a help tutorial for the edit screens: instantiateItem inflates one layout per page and
 * destroyItem removes it, with the inflated view serving as the page key. layoutType 1001 gives
 * the blur help layout on every page, 1002 gives five fusion pages, and any other value gives an
 * empty item layout. An optional ItemListener receives clicks on each page's help button, and must
 * be set before pages are instantiated because the handlers are attached only then.
 */
package com.sysalor.okcut.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.sysalor.okcut.R;
import com.sysalor.okcut.interfaces.ItemListener;
import com.sysalor.okcut.util.ListCheckUtils;

import java.util.List;

public class HelpPagerAdapter extends PagerAdapter {

    private Context context;
    private List<Integer> items;

    private int layoutType;

    private ItemListener listener;

    public HelpPagerAdapter(Context context, List<Integer> items, int layoutType) {
        this.context = context;
        this.items = items;
        this.layoutType = layoutType;
    }

    @Override
    public int getCount() {
        // The page count is the size of items; the Integer values in it are never read here.
        return ListCheckUtils.isNotEmpty(items) ? items.size() : 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the view itself, so the page object and its view are the same
        // instance.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {

        View view;
        View buttonHelp = null;

        // 1001: blur help page, 1002: fusion help pages
        switch (layoutType) {
            case 1001:
                view = View.inflate(context, R.layout.item_help_edit_blur, null);
                buttonHelp = view.findViewById(R.id.v_button_help);
                break;
            case 1002:
                // Only positions 0 to 4 have fusion layouts; for example a six-item list shows the
                // empty layout on its sixth page, position 5.
                switch (position) {
                    case 0:
                        view = View.inflate(context, R.layout.item_help_edit_fusion_1, null);
                        buttonHelp = view.findViewById(R.id.v_button_help);
                        break;
                    case 1:
                        view = View.inflate(context, R.layout.item_help_edit_fusion_2, null);
                        buttonHelp = view.findViewById(R.id.v_button_help);
                        break;
                    case 2:
                        view = View.inflate(context, R.layout.item_help_edit_fusion_3, null);
                        buttonHelp = view.findViewById(R.id.v_button_help);
                        break;
                    case 3:
                        view = View.inflate(context, R.layout.item_help_edit_fusion_4, null);
                        buttonHelp = view.findViewById(R.id.v_button_help);
                        break;
                    case 4:
                        view = View.inflate(context, R.layout.item_help_edit_fusion_5, null);
                        buttonHelp = view.findViewById(R.id.v_button_help);
                        break;
                    default:
                        view = View.inflate(context, R.layout.item_null, null);
                        break;
                }
                break;
            default:
                view = View.inflate(context, R.layout.item_null, null);
                break;
        }

        // Pages without a help button, such as the empty layout, or pages created while no
        // listener is set get no handlers.
        if (buttonHelp != null && listener != null) {
            View view3 = view;
            buttonHelp.setOnClickListener((v) -> onItemClick(view3, position, v));
            buttonHelp.setOnLongClickListener((v) -> onItemLongClick(view3, position, v));
        }

        container.addView(view);
        return view;
    }

    private void onItemClick(View view, int position, View v) {
        // The listener gets the whole page view and its position, not the button that was tapped.
        listener.onItemClick(view, position);
    }

    private boolean onItemLongClick(View view, int position, View v) {
        listener.onItemLongClick(view, position);
        // Returning true marks the long click as handled, so no normal click follows it.
        return true;
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
