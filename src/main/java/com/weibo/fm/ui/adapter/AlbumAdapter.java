/*
 * Lists the albums of an AlbumCategoryHolder in a ListView. Each row view keeps its AlbumHolder in
 * its tag, so a recycled view is only rebound to a new album. A null holder gives an empty list.
 */
package com.weibo.fm.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.weibo.fm.data.model.Album;
import com.weibo.fm.data.playlist.AlbumCategoryHolder;
import com.weibo.fm.ui.holder.AlbumHolder;

public class AlbumAdapter extends BaseAdapter {

    private Context context;

    private AlbumCategoryHolder albums;

    public AlbumAdapter(Context context, AlbumCategoryHolder albums) {
        this.context = context;
        this.albums = albums;
    }

    /**
     * Returns null only when no holder was given; otherwise the position must lie inside the
     * holder's album list.
     */
    public Album getAlbum(int position) {
        return albums != null ? albums.getAlbums().get(position) : null;
    }

    @Override
    public int getCount() {
        return albums != null ? albums.getAlbums().size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getAlbum(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AlbumHolder holder;
        // The holder is made, set to hide the category label and attached as the tag only once per
        // view, when the list has no view to recycle.
        if (convertView == null) {
            holder = new AlbumHolder();
            holder.setHideCategory(true);
            convertView = holder.createView(context);
            convertView.setTag(holder);
        } else {
            holder = (AlbumHolder) convertView.getTag();
        }
        holder.bindData(getAlbum(position));
        return convertView;
    }
}
