/*
 * Holds scrapped card views for reuse, one set per view type. setViewTypeCount must run before
 * getScrapView because it creates the scrap sets, and calling it again discards all scrap.
 */
package com.weibo.fm.ui.view.SwipeFlingView;

import android.util.SparseArray;
import android.view.View;

public class ViewRecycler {

    private View[] activeViews = new View[0];
    private int[] activeViewTypes = new int[0];
    private SparseArray<View> typeZeroScrap;
    private int viewTypeCount;
    private SparseArray<View>[] scrapViewsByType;

    /**
     * Prefers the view scrapped from the same position; otherwise it takes the entry with the
     * highest key, since SparseArray keeps keys sorted. E.g. with keys 2, 5 and 7, position 5 gets
     * its own view and position 4 gets key 7's. The returned view is removed from the set, and an
     * empty set gives null.
     */
    static View retrieveFromScrap(SparseArray<View> scrapViews, int position) {
        int size = scrapViews.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                int fromPosition = scrapViews.keyAt(i);
                View view = scrapViews.get(fromPosition);
                if (fromPosition == position) {
                    scrapViews.remove(fromPosition);
                    return view;
                }
            }

            int index = size - 1;
            View r = scrapViews.valueAt(index);
            scrapViews.remove(scrapViews.keyAt(index));
            return r;
        } else {
            return null;
        }
    }

    View getScrapView(int position, int type) {
        // With a single type the type argument is ignored; with more types, an out-of-range type
        // returns null.
        if (viewTypeCount == 1) {
            return retrieveFromScrap(typeZeroScrap, position);
        } else if (type >= 0 && type < scrapViewsByType.length) {
            return retrieveFromScrap(scrapViewsByType[type], position);
        }

        return null;
    }

    public void setViewTypeCount(int viewTypeCount) {
        if (viewTypeCount < 1) {
            throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
        } else {
            SparseArray[] scrapViews = new SparseArray[viewTypeCount];

            for (int i = 0; i < viewTypeCount; i++) {
                scrapViews[i] = new SparseArray();
            }

            this.viewTypeCount = viewTypeCount;
            this.typeZeroScrap = scrapViews[0];
            this.scrapViewsByType = scrapViews;
        }
    }
}
