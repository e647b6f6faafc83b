/*
 * Lists past search strings, one per row. Each row uses a TextItemHolder kept in its tag, so a
 * recycled row only has its text replaced.
 */
package com.weibo.fm.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class SearchHistoryAdapter extends BaseAdapter {

    Context context;

    private ArrayList<String> items;

    public SearchHistoryAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Replaces the list reference and redraws. Null is accepted and gives an empty list.
     */
    public void setItems(ArrayList<String> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextItemHolder holder;
        if (convertView == null) {
            holder = new TextItemHolder(this);
            convertView = holder.createView();
            convertView.setTag(holder);
        } else {
            holder = (TextItemHolder) convertView.getTag();
        }
        // Items is read directly. A null list gives a count of 0, so no row is asked for in that
        // case.
        holder.nameView.setText(items.get(position));
        return convertView;
    }
}
