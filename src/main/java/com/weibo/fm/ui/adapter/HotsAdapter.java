/*
 * Lists at most the first three albums of a HotsList. Each row is drawn by an AlbumHolder kept in
 * the view tag and rebound on every getView. getItem and getView both go through getAlbum, which
 * casts each item to Album. setHots only swaps the reference, so the caller must call
 * notifyDataSetChanged.
 */
package com.weibo.fm.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.weibo.fm.data.model.Album;
import com.weibo.fm.data.model.HotsList;
import com.weibo.fm.ui.holder.AlbumHolder;
import com.weibo.fm.util.CollectionUtils;

public class HotsAdapter extends BaseAdapter {
    private Context context;
    private HotsList hots;

    public HotsAdapter(Context context, HotsList hots) {
        this.context = context;
        this.hots = hots;
    }

    public Album getAlbum(int position) {
        // Returns null when there is no list or it is empty. The position is not range-checked
        // here; getCount's cap keeps requests within the first three items.
        if (hots == null || !CollectionUtils.isNotEmpty(hots.getItems())) {
            return null;
        }
        return (Album) hots.getItems().get(position);
    }

    public void setHots(HotsList hots) {
        this.hots = hots;
    }

    @Override
    public int getCount() {
        int count = 0;
        int needCount = 0;
        if (hots == null || !CollectionUtils.isNotEmpty(hots.getItems())) {
            count = 0;
        } else {
            // Example: seven hot items show three rows, and two items show two.
            needCount = 3;
            count = hots.getItems().size() > needCount ? needCount : hots
                    .getItems().size();
        }
        return count;
    }

    @Override
    public Object getItem(int i) {
        return getAlbum(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        final Album album = getAlbum(i);
        AlbumHolder holder;
        if (convertView == null) {
            holder = new AlbumHolder();
            convertView = holder.createView(context);
            convertView.setTag(holder);
        } else {
            holder = (AlbumHolder) convertView.getTag();
        }
        holder.bindData(album);
        return convertView;
    }
}
