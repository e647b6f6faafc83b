/*
 * Presents a titled, non-scrolling list of hot albums with a "more" link. It stays hidden until
 * setHots receives a non-empty list; it then shows the row, passes the data to its adapter, and
 * caches the albums when they came from the network rather than the cache. The "more" link opens a
 * fragment through the context, which must be a MainActivity.
 */
package com.weibo.fm.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weibo.fm.R;
import com.weibo.fm.actions.ToastUtils;
import com.weibo.fm.data.cache2.AlbumCache;
import com.weibo.fm.data.model.HotsList;
import com.weibo.fm.ui.adapter.HotsAdapter;
import com.weibo.fm.ui.fragment.MoreHotAlbumFragment;
import com.weibo.fm.ui.page.MainActivity;
import com.weibo.fm.util.CollectionUtils;
import com.weibo.fm.util.DisplayUtils;
import com.weibo.fm.util.ResourceUtils;

public class DiscoveryHotView extends RelativeLayout implements View.OnClickListener {
    private TextView moreView;
    private TextView title;
    /**
     * A CustomListView grows to its full content height, so every hot item is laid out inside the
     * row.
     */
    private CustomListView listView;

    private HotsList hotsList;
    private HotsAdapter adapter;
    private Context context;

    public DiscoveryHotView(Context context) {
        super(context);
        init(context);
    }

    public DiscoveryHotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        View view = inflate(this.context, R.layout.view_discovery_row, this);
        this.title = (TextView) view.findViewById(R.id.title);
        this.listView = (CustomListView) view.findViewById(R.id.listview);
        this.moreView = (TextView) view.findViewById(R.id.more);
        // Converts 22 dp to pixels for the title's top padding only; the other sides are set to
        // zero.
        title.setPadding(0, (int) DisplayUtils.dpToPx(22.0F), 0, 0);
        // The list is null at this point; setHots supplies the data later.
        adapter = new HotsAdapter(this.context, hotsList);
        this.listView.setAdapter(adapter);
        this.title.setText(ResourceUtils.getString(R.string.discovery_hot));
        this.setVisibility(GONE);
        this.moreView.setOnClickListener(this);
    }

    /**
     * Rebinds the current data without replacing it, so items are redrawn after some other state
     * changes.
     */
    public void refresh() {
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    public void setHots(HotsList hotsList, boolean fromCache) {
        // A null or empty list is ignored: the row keeps its previous data and visibility.
        if (hotsList != null && CollectionUtils.isNotEmpty(hotsList.getItems())) {
            this.setVisibility(VISIBLE);
            this.hotsList = hotsList;
            this.adapter.setHots(this.hotsList);
            this.adapter.notifyDataSetChanged();
            // Data that came from the cache is not written back; only fresh data goes to
            // AlbumCache.
            if (!fromCache) {
                AlbumCache.getInstance().cacheAlbums(hotsList.getItems());
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.more) {
            MoreHotAlbumFragment fragment = new MoreHotAlbumFragment();
            ((MainActivity) context).showFragment(fragment);
            ToastUtils.onEvent(ResourceUtils.getString(R.string.discover_click_more_albums));
        }
    }
}
