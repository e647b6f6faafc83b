/*
 * Builds and fills one row of the offline list for a SongPlaylist: an album name, a program count,
 * and a delete icon that opens the delete dialog. createView must run first, because bind writes
 * into the views it finds.
 */
package com.weibo.fm.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weibo.fm.R;
import com.weibo.fm.data.database.AlbumDao;
import com.weibo.fm.data.model.Song;
import com.weibo.fm.data.playlist.SongPlaylist;
import com.weibo.fm.util.CollectionUtils;
import com.weibo.fm.util.ResourceUtils;

import java.util.List;

class OfflineAlbumHolder {

    final OfflineAdapter adapter;

    private TextView albumNameView;

    private TextView itemNumView;

    private ImageView deleteView;

    OfflineAlbumHolder(OfflineAdapter adapter) {
        this.adapter = adapter;
    }

    public View createView() {
        View rootView = LayoutInflater.from(adapter.context).inflate(R.layout.view_myoffline_item, null);
        albumNameView = (TextView) rootView.findViewById(R.id.album_name);
        itemNumView = (TextView) rootView.findViewById(R.id.item_num);
        deleteView = (ImageView) rootView.findViewById(R.id.delete);
        return rootView;
    }

    public void bind(SongPlaylist item) {
        // Only a playlist with a positive cursor and at least one song is drawn. Otherwise the
        // views keep whatever text and listener they held before.
        if (item != null && item.getCursor() > 0 && CollectionUtils.isNotEmpty(item.getSongs())) {

            // The first song's album name is used. If it is empty, the name is looked up by the
            // playlist cursor.
            String albumName = item.getSongs().get(0).getProgramAlbumName();

            if (TextUtils.isEmpty(albumName)) {
                albumName = AlbumDao.getInstance().getAlbumName(item.getCursor());
            }
            albumNameView.setText(albumName);

            List<Song> relateSongs = item.getSongs();
            if (CollectionUtils.isNotEmpty(relateSongs)) {
                itemNumView.setText(relateSongs.size() + ResourceUtils.getString(R.string.program_num));
            }

            // A new listener is set on each bind, so a reused row deletes the playlist it shows
            // now.
            deleteView.setOnClickListener(new DeleteClickListener(this, item));
        }
    }
}
