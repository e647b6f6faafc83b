package com.weibo.fm.ui.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * Lays the items of an inner adapter out as a grid inside a ListView: each row holds columns
 * equally wide cells, the last row padded with empty ones. Changes of the inner adapter are passed
 * on, so callers only notify the inner adapter.
 */
public class ListWrapperAdapter extends BaseAdapter {
    private Context context;
    private BaseAdapter inner;
    private int columns;
    private int hSpacing;
    private int vSpacing;

    public ListWrapperAdapter(Context context, BaseAdapter inner, int columns, int hSpacing, int vSpacing) {
        this.context = context;
        this.inner = inner;
        this.columns = columns;
        this.hSpacing = hSpacing;
        this.vSpacing = vSpacing;
        // Forwarding both events makes the ListView recount rows whenever the inner adapter is
        // notified, so callers never notify this wrapper.
        inner.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    /**
     * E.g. 7 items in 3 columns give 3 rows.
     */
    @Override
    public int getCount() {
        // Rounds up, and 0 items give 0 rows; columns must be at least 1.
        return (inner.getCount() + columns - 1) / columns;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row and its cells are always built anew, because convertView is ignored and inner
        // views get a null convertView.
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // Only rows after the first get top padding, so vSpacing falls between rows and never
        // above the grid.
        row.setPadding(0, position == 0 ? 0 : vSpacing, 0, 0);
        for (int column = 0; column < columns; column++) {
            int index = position * columns + column;
            // Past the end a blank view fills the cell. E.g. 7 items in 3 columns: row 2 holds
            // index 6 and two blanks.
            View cell = index < inner.getCount() ? inner.getView(index, null, row) : new View(context);
            // Width 0 with weight 1 splits the row equally among the cells, margins aside.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            params.leftMargin = column == 0 ? 0 : hSpacing;
            row.addView(cell, params);
        }
        return row;
    }
}
