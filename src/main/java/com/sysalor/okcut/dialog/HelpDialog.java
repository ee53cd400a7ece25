/*
 * Shows a full-screen pager of help pages chosen by a code passed in the arguments, and closes
 * itself once the user moves past the last page. bindViews binds the pager, builds a page list
 * from the "bundle_help_pos" argument and hands it to a HelpPagerAdapter. It then wires two ways
 * to close: tapping a page while on the last page, or dragging beyond it. The scrollSettled flag
 * is shared between the pager's scroll-state callbacks to tell a drag that moved to another page
 * from one that did not. onStart sizes the window and returns the pager to the first page on each
 * start.
 */
package com.sysalor.okcut.dialog;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.sysalor.okcut.R;
import com.sysalor.okcut.adapter.HelpPagerAdapter;
import com.sysalor.okcut.interfaces.ItemListener;
import com.sysalor.okcut.view.PerformDragViewPager;

import java.util.ArrayList;
import java.util.List;

public class HelpDialog extends BaseDialog {

    @BindView(R.id.vp_help)
    PerformDragViewPager viewPager;//滑动展示的viewPager

    private boolean scrollSettled;//viewPage滑动的标志：true代表切换viewPage；false代表不切换。

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_help;
    }

    @Override
    protected void bindViews(View view) {
        // Binding happens before the early returns, so unbinder is set and onDestroyView can
        // release it even when arguments are missing.
        unbinder = ButterKnife.bind(this, view);
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        //获取getContext失败，fragment和获取activity异常，不继续执行下面代码
        if (!isFragmentActive()) {
            return;
        }

        // Each case only sets how many entries the list holds, every entry being 0: codes 1000 and
        // 1001 give one entry, 1002 gives five, and any other code leaves the list empty.
        List<Integer> list = new ArrayList<>();
        switch (arguments.getInt("bundle_help_pos")) {
            case 1000:
                list.add(0);
                break;
            case 1001:
                list.add(0);
                break;
            case 1002:
                for (int i = 0; i < 5; i++) {
                    list.add(0);
                }
                break;
        }

        final HelpPagerAdapter adapter = new HelpPagerAdapter(getContext(), list, arguments.getInt("bundle_help_pos"));
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            /**
             * This method will be invoked when the viewPager scroll state is changed.
             * When the viewPager scrolls to the end,continue to scroll right,
             * it will automatically close the help dialog after the scroll condition is satisfied.
             * @param state onPageScrollStateChanged state
             */
            @Override
            public void onPageScrollStateChanged(int state) {
                // A drag that turns to another page goes DRAGGING, SETTLING, IDLE and ends with
                // the flag true; a drag released with no settling phase goes from DRAGGING to IDLE
                // with the flag still false. Example: on the last of five pages, dragging further
                // reaches IDLE unsettled with current item 4 equal to count 5 minus 1, so the
                // dialog dismisses.
                switch(state) {
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        scrollSettled = false;
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        scrollSettled = true;
                        break;
                    case ViewPager.SCROLL_STATE_IDLE:
                        if (!scrollSettled) {
                            if (viewPager.getCurrentItem() == adapter.getCount()-1) {
                                //获取getContext失败，fragment和获取activity异常，不继续执行下面代码
                                if (!isFragmentActive()) {
                                    return;
                                }
                                dismiss();
                            }
                        }
                        // Resetting to true after idle means a later idle state with no new drag
                        // before it never dismisses.
                        scrollSettled = true;
                        break;
                }
            }
        });
        adapter.setListener(new ItemListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap on a page acts as a next button, animating to the following page; on the
                // last page it closes the dialog instead.
                if (viewPager.getCurrentItem() == adapter.getCount()-1) {
                    //获取getContext失败，fragment和获取activity异常，不继续执行下面代码
                    if (!isFragmentActive()) {
                        return;
                    }
                    dismiss();
                } else {
                    viewPager.setCurrentItem((viewPager.getCurrentItem() + 1), true);
                }
            }

            @Override
            public boolean onItemLongClick(View view, int position) {
                // Returning false leaves long clicks unconsumed.
                return false;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        //获取getContext失败，fragment和获取activity异常，不继续执行下面代码
        if (getDialog() == null || getDialog().getWindow() == null
                || getContext() == null || getActivity() == null
                || getActivity().isFinishing() || !isAdded()) {
            return;
        }
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(new DisplayMetrics());
        WindowManager.LayoutParams windowParams = getDialog().getWindow().getAttributes();
        windowParams.windowAnimations = R.style.TopToBottomAnimation;
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // This runs on every start, so a dialog that is shown again opens at the first help page.
        viewPager.setCurrentItem(0, true);
    }

    @Override
    public void onDestroyView() {
        // unbinder is null when bindViews never ran, so unbinding is skipped then.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    /**
     * fragment和获取activity异常,判断fragment是否处于活动状态
     * @return 是否处于活动状态
     */
    private boolean isFragmentActive() {
            return getContext() != null && getActivity() != null && !getActivity().isFinishing() && isAdded();

    }
}
