/*
 * Holds the text view of one search-history row. The row is built from the radio item layout with
 * its expand arrow hidden. nameView is package-visible so SearchHistoryAdapter can set the text.
 */
package com.weibo.fm.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weibo.fm.R;

class TextItemHolder {

    TextView nameView;

    private ImageView expandView;

    final SearchHistoryAdapter adapter;

    TextItemHolder(SearchHistoryAdapter adapter) {
        this.adapter = adapter;
    }

    public View createView() {
        // The inflater uses the owning adapter's context.
        View rootView = LayoutInflater.from(adapter.context).inflate(R.layout.view_radio_item, null);
        nameView = (TextView) rootView.findViewById(R.id.child_name);
        expandView = (ImageView) rootView.findViewById(R.id.expand_view);
        expandView.setVisibility(View.GONE);
        return rootView;
    }
}
