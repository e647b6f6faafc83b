/*
 * Shows a titled list of live items with the "more" link hidden. The list adapter is wrapped
 * before it is attached to the non-scrolling list view. The row stays hidden until setLivings
 * receives a non-empty list; items that did not come from the cache are then stored in SongCache2.
 */
package com.weibo.fm.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weibo.fm.R;
import com.weibo.fm.data.cache2.SongCache2;
import com.weibo.fm.data.model.LivingList;
import com.weibo.fm.ui.adapter.LivingAdapter;
import com.weibo.fm.ui.adapter.ListWrapperAdapter;
import com.weibo.fm.util.CollectionUtils;
import com.weibo.fm.util.ResourceUtils;

public class DiscoveryLivingView extends RelativeLayout {
    private TextView moreView;
    private TextView title;
    private CustomListView listView;

    /**
     * The list view is bound to this wrapper, which wraps the LivingAdapter below.
     */
    private ListWrapperAdapter wrapperAdapter;
    private LivingList livingList;
    /**
     * Holds the live data; setLivings updates it, and refresh notifies it.
     */
    private LivingAdapter adapter;

    private Context context;

    public DiscoveryLivingView(Context context) {
        super(context);
        init(context);
    }

    public DiscoveryLivingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        View view = inflate(this.context, R.layout.view_discovery_row, this);
        this.title = (TextView) view.findViewById(R.id.title);
        this.listView = (CustomListView) view.findViewById(R.id.listview);
        this.moreView = (TextView) view.findViewById(R.id.more);
        // The shared row layout includes a "more" link, which this row never shows.
        this.moreView.setVisibility(GONE);
        adapter = new LivingAdapter(this.context, livingList);
        wrapperAdapter=new ListWrapperAdapter(this.context,adapter,4,0,0);
        this.listView.setAdapter(wrapperAdapter);
        this.title.setText(ResourceUtils.getString(R.string.discovery_living));
        this.setVisibility(GONE);
    }

    public void refresh() {
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * A null or empty list leaves the row unchanged; a non-empty one shows the row and replaces
     * the adapter data.
     */
    public void setLivings(LivingList list, boolean fromCache) {
        if (list != null && CollectionUtils.isNotEmpty(list.getItems())) {
            this.setVisibility(VISIBLE);
            this.livingList = list;
            this.adapter.setLiving(this.livingList);
            this.adapter.notifyDataSetChanged();
            // Only freshly loaded items are written to SongCache2, so cache reads are not stored
            // again.
            if (!fromCache) {
                SongCache2.getInstance().cacheSongs(list.getItems());
            }
        }
    }
}
