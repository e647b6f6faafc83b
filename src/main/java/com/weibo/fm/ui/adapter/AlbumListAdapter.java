/*
 * Builds each row with AlbumHolder and reuses recycled rows through the holder stored in the view
 * tag.
 */
package com.weibo.fm.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.weibo.fm.data.model.Album;
import com.weibo.fm.ui.holder.AlbumHolder;

import java.util.ArrayList;

/**
 * List adapter over a list of albums that the owner fills in place and then notifies.
 */
public class AlbumListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Album> albums;

    public AlbumListAdapter(Context context, ArrayList<Album> albums) {
        this.context = context;
        this.albums = albums;
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so ids are not stable when the list changes order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumHolder holder;
        // A new row stores its holder in the tag; a recycled row must have been made here, or the
        // cast fails.
        if (convertView == null) {
            holder = new AlbumHolder();
            convertView = holder.createView(context);
            convertView.setTag(holder);
        } else {
            holder = (AlbumHolder) convertView.getTag();
        }
        // Rebinds every time, since a recycled row still shows the album it held before.
        holder.bindData(albums.get(position));
        return convertView;
    }
}
