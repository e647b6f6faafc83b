/*
 * Checks ListWrapperAdapter over a small inner adapter of numbered TextView tiles. Seven tiles in
 * three columns give three rows. The last row holds one tile and two filler views. A notify from
 * the inner adapter must reach an observer registered on the wrapper.
 */
package com.weibo.fm.ui.adapter;

import android.app.Application;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The discovery rows lay their tiles out through the wrapper: columns per row, the last row padded,
 * and a change of the inner adapter (all the rows ever notify) reaches the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ListWrapperAdapterTest {

    /**
     * Inner adapter whose size is the mutable count field. Item and id are the position, so tile n
     * is labelled "tile n" and the test can find it by its text.
     */
    private static class Tiles extends BaseAdapter {
        int count;

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds a new TextView each call and ignores convertView. The parent must be non-null,
         * since its context is used.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tile = new TextView(parent.getContext());
            tile.setText("tile " + position);
            return tile;
        }
    }

    @Test
    public void tilesFillRowsOfColumns() {
        Tiles tiles = new Tiles();
        tiles.count = 7;
        // The third argument is the column count the test relies on; the last two are passed as
        // zero.
        ListWrapperAdapter wrapper = new ListWrapperAdapter(RuntimeEnvironment.getApplication(), tiles, 3, 0, 0);
        // Seven tiles in rows of three: rows 0 and 1 take tiles 0 to 5, and row 2 takes tile 6
        // alone, so three rows.
        assertEquals(3, wrapper.getCount());

        // Row index 2 is the last row. A fresh LinearLayout serves as the parent so that tiles
        // have a context to build with.
        LinearLayout last = (LinearLayout) wrapper.getView(2, null, new LinearLayout(RuntimeEnvironment.getApplication()));
        // The short row is still three children wide: one tile plus two fillers.
        assertEquals(3, last.getChildCount());
        assertEquals("tile 6", ((TextView) last.getChildAt(0)).getText().toString());
        // Filler slots are not TextViews, so no inner getView call made them.
        assertFalse(last.getChildAt(1) instanceof TextView);

        // A one-element array lets the anonymous observer record the callback, because a local
        // captured by it must be effectively final.
        final boolean[] changed = {false};
        wrapper.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changed[0] = true;
            }
        });
        // Nine tiles still fill exactly three rows of three, so the row count stays 3. The check
        // is that the change notice was passed on.
        tiles.count = 9;
        tiles.notifyDataSetChanged();
        assertTrue(changed[0]);
        assertEquals(3, wrapper.getCount());
    }
}
