/*
 * Wraps another PagerAdapter so paging can loop. When the inner adapter has more than one page, a
 * copy of its last page is added in front and a copy of its first page at the end. Destroying
 * items and matching views go straight to the inner adapter.
 */
package com.weibo.fm.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public class LoopPagerAdapter extends PagerAdapter {

    private PagerAdapter inner;

    public LoopPagerAdapter(PagerAdapter inner) {
        this.inner = inner;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        inner.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        if (inner == null) {
            return 0;
        } else if (inner.getCount() > 1) { //need loop
            return inner.getCount() + 2;
        } else {
            return inner.getCount();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return super.getPageTitle(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Outer positions are shifted by one. With 3 inner pages, outer 0 maps to inner 2, outer 4
        // maps to inner 0, and outer 1 to 3 map to inner 0 to 2.
        if (position == 0) {
            return inner.instantiateItem(container, inner.getCount() - 1);
        } else if (position == inner.getCount() + 1) {
            return inner.instantiateItem(container, 0);
        } else {
            return inner.instantiateItem(container, position - 1);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return inner.isViewFromObject(view, object);
    }
}
