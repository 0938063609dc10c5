/*
 * Paging runs on one self-reposting runnable: attaching to a window or a finger-down schedules it
 * one interval ahead, and each run advances a page and posts itself again. Detaching removes it,
 * so no paging runs off screen.
 */
package com.melvonor.melvonor.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melvonor.melvonor.utils.config.Config;

/**
 * A ViewPager that moves to the next page every Config.TIMER_AUTO_SCROLL ms while it is on
 * screen (from the last page back to the first). A touch restarts the wait.
 */
public class AutoScrollViewPager extends ViewPager {

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                // Wraps with modulo: with 3 pages, page 2 goes to (2 + 1) % 3 = 0.
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
            }
            // Reposts even with no adapter or one page, so paging starts once more pages arrive.
            postDelayed(this, Config.TIMER_AUTO_SCROLL);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restart();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            restart();
        }
        return super.dispatchTouchEvent(ev);
    }

    private void restart() {
        // Removing first keeps a single pending run, so repeated touches postpone rather than
        // stack advances.
        removeCallbacks(next);
        postDelayed(next, Config.TIMER_AUTO_SCROLL);
    }
}
