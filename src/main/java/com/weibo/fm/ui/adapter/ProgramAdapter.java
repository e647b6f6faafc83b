/*
 * Shows an album's songs, each with a download or playback state icon, plus a checkbox per song in
 * selection mode. Each row reuses the AlbumDetailHolder kept in its tag. getView binds the song,
 * then sets the checkbox, state icon, padding and text colour from DownloadManager and the current
 * song.
 */
package com.weibo.fm.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.weibo.fm.R;
import com.weibo.fm.data.model.Song;
import com.weibo.fm.data.playlist.AlbumProgramHolder;
import com.weibo.fm.download.DownloadManager;
import com.weibo.fm.ui.holder.AlbumDetailHolder;
import com.weibo.fm.util.AppUtils;
import com.weibo.fm.util.DisplayUtils;

import java.util.List;

public class ProgramAdapter extends BaseAdapter {

    private Context context;

    private AlbumProgramHolder holder;

    /**
     * Fixed at construction; it decides whether checkboxes can appear at all.
     */
    private boolean selectionMode;

    private boolean allSelected;

    private List<Song> selectedSongs;

    public ProgramAdapter(Context context, AlbumProgramHolder holder, boolean selectionMode) {
        this.context = context;
        this.holder = holder;
        this.selectionMode = selectionMode;
    }

    /**
     * The list is stored as given. A row is checked when this list contains its song, so the
     * caller's changes show on the next redraw.
     */
    public void setSelectedSongs(List<Song> selectedSongs) {
        this.selectedSongs = selectedSongs;
    }

    @Override
    public int getCount() {
        return holder == null ? 0 : holder.getSongs().size();
    }

    @Override
    public Object getItem(int position) {
        return holder == null ? null : holder.getSongs().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null song, including the case where there is no holder, yields no row.
        if (getItem(position) == null) {
            return null;
        }
        final Song song = (Song) getItem(position);
        AlbumDetailHolder holder;
        if (convertView == null) {
            holder = new AlbumDetailHolder();
            convertView = holder.createView(context);
            convertView.setTag(holder);
        } else {
            holder = (AlbumDetailHolder) convertView.getTag();
        }
        holder.bindData(song);
        final CheckBox checkBox = holder.getCheckBox();
        ImageView stateImg = holder.getStateImg();
        TextView programNameView = holder.getProgramNameView();

        if (selectionMode) {
            // Selection mode has three cases. A song DownloadManager holds but has not finished
            // gets no checkbox, a loading background and the tab_unselected colour. A finished
            // song gets no checkbox and the downloaded background. Any other song gets a checkbox,
            // checked when allSelected is set or selectedSongs contains it.
            if (DownloadManager.getInstance().containsSong(song) && !DownloadManager.getInstance().isFinished(song.getItemId())) {
                checkBox.setVisibility(View.INVISIBLE);
                stateImg.setVisibility(View.VISIBLE);
                stateImg.setBackgroundResource(R.drawable.state_loading);
                programNameView.setTextColor(context.getResources().getColor(R.color.tab_unselected));
            } else if (DownloadManager.getInstance().isFinished(song.getItemId())) {
                checkBox.setVisibility(View.INVISIBLE);
                stateImg.setVisibility(View.VISIBLE);
                stateImg.setBackgroundResource(R.drawable.downloaded_album_detail);
            } else {
                checkBox.setVisibility(View.VISIBLE);
                if (allSelected) {
                    checkBox.setChecked(true);
                } else if (selectedSongs != null && selectedSongs.contains(song)) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }
                stateImg.setVisibility(View.INVISIBLE);
                programNameView.setTextColor(context.getResources().getColor(R.color.tab_selected));
            }
        } else {
            checkBox.setChecked(false);
            checkBox.setVisibility(View.GONE);
        }

        // This pass sets the icon image itself and may override the visibility set above. Finished
        // wins over downloading, and downloading shows only in selection mode. After those, the
        // current song gets the playing icon outside selection mode and no icon inside it.
        if (DownloadManager.getInstance().isFinished(song.getItemId())) {
            stateImg.setVisibility(View.VISIBLE);
            stateImg.setImageResource(R.drawable.downloaded_album_detail);
        } else if(DownloadManager.getInstance().containsSong(song) && !DownloadManager.getInstance().isFinished(song.getItemId()) && selectionMode){
            stateImg.setVisibility(View.VISIBLE);
            stateImg.setImageResource(R.drawable.state_loading);
        }else if (AppUtils.isCurrentSong(song)) {
            if (selectionMode) {
                stateImg.setVisibility(View.INVISIBLE);
            } else {
                stateImg.setVisibility(View.VISIBLE);
                stateImg.setImageResource(R.drawable.playing_album_detail);
            }
        } else {
            stateImg.setVisibility(View.INVISIBLE);
        }
        // Text is indented by 22dp whenever a checkbox or state icon is visible, and has no indent
        // otherwise.
        if (checkBox.getVisibility() == View.VISIBLE || stateImg.getVisibility() == View.VISIBLE) {
            programNameView.setPadding((int) DisplayUtils.dpToPx(22), 0, 0, 0);
        } else {
            programNameView.setPadding(0, 0, 0, 0);
        }
        // The current song's colour is applied last, so it overrides any colour set in selection
        // mode.
        if (AppUtils.isCurrentSong(song)) {
            programNameView.setTextColor(context.getResources().getColor(R.color.text_selected));
        }
        return convertView;
    }
}
