/*
 * Keeps a SwipeFlingAdapterView in step with its adapter's data. A change only schedules a new
 * layout; invalidation first drops any existing children without a layout pass, then schedules
 * one.
 */
package com.weibo.fm.ui.view.SwipeFlingView;

import android.database.DataSetObserver;

class CardDataObserver extends DataSetObserver {
    final SwipeFlingAdapterView adapterView;

    CardDataObserver(SwipeFlingAdapterView adapterView) {
        this.adapterView = adapterView;
    }

    @Override
    public void onChanged() {
        adapterView.requestLayout();
    }

    @Override
    public void onInvalidated() {
        if (adapterView.getChildCount() > 0) {
            adapterView.removeAllViewsInLayout();
        }

        adapterView.requestLayout();
    }
}
