package com.weibo.fm.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.weibo.fm.data.playlist.SongPlaylist;

import java.util.List;

/**
 * One row per offline album playlist, each with a delete button; the listener hears of a delete.
 */
public class OfflineAdapter extends BaseAdapter {

    Context context;

    private List<SongPlaylist> albums;

    OfflineDataListener listener;

    public OfflineAdapter(Context context, List<SongPlaylist> albums) {
        this.context = context;
        this.albums = albums;
    }

    /**
     * Does not notify; the caller must call notifyDataSetChanged afterwards.
     */
    public void setData(List<SongPlaylist> albums) {
        this.albums = albums;
    }

    public void setOnDataChangedListener(OfflineDataListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list shows as no rows.
        return albums == null ? 0 : albums.size();
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OfflineAlbumHolder holder;
        // A new row keeps its holder in its tag; a recycled row reuses that holder and is bound
        // again to the album at this position.
        if (convertView == null) {
            holder = new OfflineAlbumHolder(this);
            convertView = holder.createView();
            convertView.setTag(holder);
        } else {
            holder = (OfflineAlbumHolder) convertView.getTag();
        }
        holder.bind(albums.get(position));
        return convertView;
    }
}
