/*
 * BaseAdapter over download tasks that fills each row's name, album, progress, check box and state
 * icon on every getView. The owner drives it through setters for the task list, edit mode, per-row
 * flags, select-all and the bulk start and pause flags. None of these setters notifies, so the
 * owner must call notifyDataSetChanged afterwards. The state icon follows a fixed order: a
 * finished task first, then the bulk start flag, then the task's own state.
 */
package com.weibo.fm.ui.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.weibo.fm.R;
import com.weibo.fm.data.model.DownloadTask;
import com.weibo.fm.data.model.ProgramDownLoadTask;
import com.weibo.fm.data.model.Song;
import com.weibo.fm.ui.view.ProgressButton;
import com.weibo.fm.util.AppUtils;

import java.util.List;

/**
 * Rows of the download queue: program and album name, download progress and a state icon; in edit
 * mode each row shows a check box, checked when all are selected or its flag is 1. After a bulk
 * start or pause, showPause/showStart stand for the state of every unfinished row.
 */
public class DownloadAdapter extends BaseAdapter {
    private Context context;
    private List<DownloadTask> tasks;
    private boolean editMode;
    /**
     * Indexed by row position, with 1 marking a selected row; it may be null or shorter than the
     * list.
     */
    private int[] selectedFlags;
    /**
     * Takes precedence over selectedFlags: when true, every row shows as checked.
     */
    private boolean allSelected;
    private boolean showPause;
    private boolean showStart;

    public DownloadAdapter(Context context, List<DownloadTask> tasks) {
        this.context = context;
        this.tasks = tasks;
    }

    public void setTasks(List<DownloadTask> tasks) {
        this.tasks = tasks;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setSelectedFlags(int[] selectedFlags) {
        this.selectedFlags = selectedFlags;
    }

    public void setAllSelected(boolean allSelected) {
        this.allSelected = allSelected;
    }

    public void setShowPause(boolean showPause) {
        this.showPause = showPause;
    }

    public void setShowStart(boolean showStart) {
        this.showStart = showStart;
    }

    @Override
    public int getCount() {
        return tasks.size();
    }

    @Override
    public Object getItem(int position) {
        return tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, so layout params on the item's root are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.view_download_item, null);
        }
        // Every task in the list must be a ProgramDownLoadTask, or the cast throws.
        ProgramDownLoadTask task = (ProgramDownLoadTask) tasks.get(position);
        Song song = task.getSong();
        ((TextView) convertView.findViewById(R.id.song_name)).setText(song.getItemName());
        ((TextView) convertView.findViewById(R.id.album_name)).setText(song.getProgramAlbumName());
        ((ProgressButton) convertView.findViewById(R.id.progress)).setProgress(task.getProgress() / 100f);

        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
        checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // Set even while the box is hidden, so a recycled row never keeps another row's check.
        // With flags {0,1} and allSelected false, only row 1 is checked, and a row past the end of
        // the array stays unchecked.
        checkBox.setChecked(allSelected || (selectedFlags != null && position < selectedFlags.length
                && selectedFlags[position] == 1));

        ImageView stateImg = (ImageView) convertView.findViewById(R.id.state_img);
        int state = task.getState();
        if (state == DownloadTask.STATE_COMPLETE) {
            // Only the finished task that is the current song animates; other finished tasks get
            // the static done icon.
            if (AppUtils.isCurrentSong(song)) {
                stateImg.setImageResource(R.drawable.anim_playing);
                ((AnimationDrawable) stateImg.getDrawable()).start();
            } else {
                stateImg.setImageResource(R.drawable.download_complete_selector);
            }
        } else if (showStart) {
            // After a bulk start, every unfinished row shows this icon whatever its own state.
            stateImg.setImageResource(R.drawable.download_pause_selector);
        } else if (state == DownloadTask.STATE_LOADING) {
            stateImg.setImageResource(R.drawable.download_loading_selector);
        } else if (showPause || state == DownloadTask.STATE_WAITING || state == DownloadTask.STATE_PREPAEING) {
            // Waiting and preparing share one icon, which a bulk pause also forces.
            stateImg.setImageResource(R.drawable.download_waiting_selector);
        } else {
            // paused or failed: a tap starts it again
            stateImg.setImageResource(R.drawable.download_pause_selector);
        }
        return convertView;
    }
}
