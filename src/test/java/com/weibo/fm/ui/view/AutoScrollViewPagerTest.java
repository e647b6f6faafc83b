/*
 * Tests AutoScrollViewPager over three blank pages in a bare activity, driving it by the main
 * looper's clock and by drawing the view tree. Auto-scroll moves one ad per interval and wraps
 * from the last ad to the first, and a tap reports the index of the ad shown. The pager keeps two
 * positions: getCurrentItem for the ad and getCurrentItemOfWrapper for its own pages.
 */
package com.weibo.fm.ui.view;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ad carousel's pager: page indexes are those of the ads, auto-scroll moves one ad on and
 * loops from the last back to the first, and a tap reports the ad shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AutoScrollViewPagerTest {

    /**
     * Three plain views, one per ad. The pager's ad indexes are the positions here.
     */
    private static class Pages extends PagerAdapter {
        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = new View(container.getContext());
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * The pager is put in the window before the adapter is set, and the looper is idled so the
     * first layout has run before a test acts.
     */
    private AutoScrollViewPager pager() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        AutoScrollViewPager pager = new AutoScrollViewPager(activity);
        activity.setContentView(pager);
        pager.setAdapter(new Pages());
        shadowOf(Looper.getMainLooper()).idle();
        return pager;
    }

    /** The host's frames: time passes and the pager is drawn until its scroll has ended. */
    private void settle(AutoScrollViewPager pager) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // The 100x100 bitmap is only a draw target; two draws give the pager's scroll a chance to
        // step and then end.
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        pager.getRootView().draw(canvas);
        pager.getRootView().draw(canvas);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void autoScrollLoopsThroughTheAds() {
        AutoScrollViewPager pager = pager();
        final List<Integer> shown = new ArrayList<Integer>();
        pager.setOnIndicatorChangeLister(new OnPageIndexListener() {
            @Override
            public void onPageIndexChanged(int index) {
                shown.add(index);
            }
        });
        assertEquals(0, pager.getCurrentItem());
        // Each round lets one 5000 interval pass and settles the move: ad 0 to 1, 1 to 2, then 2
        // on to the copy of the first and back to 0.
        pager.startAutoScroll(5000);
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
            settle(pager);
        }
        // from the last ad on to the copy of the first, then back to the first itself
        assertEquals(0, pager.getCurrentItem());
        // Wrapper position 1 holds ad 0, so the wrapper keeps one page ahead of the first ad.
        assertEquals(1, pager.getCurrentItemOfWrapper());
        // The first reports are 1 and 2. Whatever the pass through the copy reports in between,
        // the last report is 0.
        assertEquals(Arrays.asList(1, 2), shown.subList(0, 2));
        assertEquals(Integer.valueOf(0), shown.get(shown.size() - 1));
    }

    @Test
    public void aTapReportsTheAdShown() {
        AutoScrollViewPager pager = pager();
        // Jumping without animation puts ad 2 on screen at once, before the tap.
        pager.setCurrentItem(2, false);
        final int[] tapped = {-1};
        pager.setOnPageClickListener(new OnAdItemClickListener() {
            @Override
            public void onItemClick(AutoScrollViewPager p, int index) {
                tapped[0] = index;
            }
        });
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart, with no movement, make a tap.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        assertEquals(2, tapped[0]);
    }
}
