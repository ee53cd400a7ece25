/*
 * Runs a self-repeating page turner and draws page dots over a ViewPager. The autoPlay runnable
 * turns the page and then calls schedule(), which cancels any pending post and posts again only
 * while the view is attached and holds two or more pages, so at most one turn is ever pending.
 * Attaching, detaching, setData and touches all go through schedule() or removeCallbacks() to
 * start, restart or stop that loop. Each page change invalidates the view, and dispatchDraw reads
 * the pager's current item to choose which dot is bright.
 */
package com.sysalor.okcut.view.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A carousel of views: it turns to the next page every few seconds (back to the first after the
 * last), stops turning while a finger is on it, shows a dot per page, and reports taps on a page
 * to its delegate.
 */
public class MagiCutBanner extends FrameLayout {
    /**
     * Delay in milliseconds between turns, measured again from each turn, from setData, from
     * attaching or from the end of a touch.
     */
    private static final long AUTO_PLAY_INTERVAL = 3000;

    /**
     * A tap on the page at position; model is always null, the pages being plain views.
     */
    public interface Delegate {
        void onBannerItemClick(MagiCutBanner banner, View itemView, Object model, int position);
    }

    private final ViewPager viewPager;
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final List<View> views = new ArrayList<>();
    private Delegate delegate;
    private boolean attached;

    /**
     * Wraps past the last page: with 4 pages, page 3 becomes (3 + 1) % 4 = 0, scrolled smoothly.
     * The size check keeps the modulo off zero, and schedule() re-posts this same runnable, which
     * keeps the loop going.
     */
    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            if (views.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % views.size(), true);
            }
            schedule();
        }
    };

    public MagiCutBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Screen density turns the dp sizes of the dots into pixels.
        density = getResources().getDisplayMetrics().density;
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The dots are drawn from getCurrentItem(), so each selected page must trigger a redraw.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        // FrameLayout is created with the will-not-draw flag set, and this clears it.
        setWillNotDraw(false);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Shows these views as the pages, keeping the current page where it still exists.
     */
    public void setData(List<View> data) {
        // The position is read before the list is replaced and a new adapter is set. It is put
        // back only if the new list still has that page; with 2 new pages, position 3 is not
        // restored.
        int current = viewPager.getCurrentItem();
        views.clear();
        if (data != null) {
            views.addAll(data);
        }
        for (int i = 0; i < views.size(); i++) {
            final int position = i;
            // Each listener captures its own index, so the delegate gets the page position without
            // a lookup. This replaces any click listener the caller had set on these views.
            views.get(i).setOnClickListener(v -> {
                if (delegate != null) {
                    delegate.onBannerItemClick(this, v, null, position);
                }
            });
        }
        // A new adapter makes the pager rebuild every page from the new list.
        viewPager.setAdapter(new BannerAdapter());
        if (current < views.size()) {
            viewPager.setCurrentItem(current, false);
        }
        // Restarts the full interval for the new pages, or only cancels when there are fewer than
        // two.
        schedule();
        invalidate();
    }

    /**
     * Removing first is what keeps the callback from being queued twice when several events
     * schedule in a row.
     */
    private void schedule() {
        removeCallbacks(autoPlay);
        if (attached && views.size() > 1) {
            postDelayed(autoPlay, AUTO_PLAY_INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Must be set before schedule(), which posts nothing while this flag is false.
        attached = true;
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing the flag as well as the callback stops a later schedule() call from posting
        // while detached.
        attached = false;
        removeCallbacks(autoPlay);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Seen for touches anywhere in the banner, children included: the turner pauses for the
        // whole touch and waits a full interval after the finger lifts or the touch is cancelled.
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(autoPlay);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            schedule();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The pages are drawn first so the dots sit on top of them.
        super.dispatchDraw(canvas);
        int count = views.size();
        if (count < 2) {
            return;
        }
        // Dot centres are 2 × radius + gap = 14 dp apart. At density 2 with 3 pages, the step is
        // 28 px and the span is 56 px, so the first dot is at (width − 56) / 2 and the row is
        // centred, 10 dp above the bottom.
        float radius = 3 * density;
        float gap = 8 * density;
        float width = (count - 1) * (2 * radius + gap);
        float x = (getWidth() - width) / 2f;
        float y = getHeight() - 10 * density;
        for (int i = 0; i < count; i++) {
            // The current page's dot is opaque white and the others are white at about half alpha.
            dotPaint.setColor(i == viewPager.getCurrentItem() ? Color.WHITE : Color.argb(0x80, 0xFF, 0xFF, 0xFF));
            canvas.drawCircle(x + i * (2 * radius + gap), y, radius, dotPaint);
        }
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its view itself, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position);
            // A view from an earlier setData may still sit in the pager.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view. The list keeps it, so the same view can be added again when
            // the page comes back.
            container.removeView((View) object);
        }
    }
}
