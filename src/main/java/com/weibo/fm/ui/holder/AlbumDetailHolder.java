/*
 * Row for one song in an album's track list. createView inflates the row and keeps its check box,
 * state icon, name and separator views. bindData shows the song name and marks the current song
 * with the selected color, the playing icon and a left indent.
 */
package com.weibo.fm.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.weibo.fm.R;
import com.weibo.fm.data.model.JsonDataObject;
import com.weibo.fm.data.model.Song;
import com.weibo.fm.util.AppUtils;
import com.weibo.fm.util.DisplayUtils;

public class AlbumDetailHolder extends BaseHolder {

    Context   context;
    CheckBox  checkBox;
    View      rootView;
    ImageView stateImg;
    TextView  programNameView;
    TextView  separator;

    public View createView(Context context) {
        this.context = context;
        rootView = inflateView(context, R.layout.view_album_detail_item);
        checkBox = (CheckBox) rootView.findViewById(R.id.check);
        stateImg = (ImageView) rootView.findViewById(R.id.state_img);
        programNameView = (TextView) rootView.findViewById(R.id.program_name);
        separator = (TextView) rootView.findViewById(R.id.separator);
        return rootView;
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    public void bindData(JsonDataObject jsonDataObject) {
        Song song = (Song) jsonDataObject;
        programNameView.setText(song.getItemName());
        // Rows are reused, so both branches set the text color and icon visibility for the song
        // being bound.
        boolean state = AppUtils.isCurrentSong(song);
        if(state) {
            programNameView.setTextColor(AppUtils.getSelectedColor());
            stateImg.setVisibility(View.VISIBLE);
            stateImg.setImageResource(R.drawable.playing_album_detail);
            // dpToPx(22) is cast to int, for example 44 px at density 2.0, leaving room for the
            // visible icon.
            programNameView.setPadding((int) DisplayUtils.dpToPx(22.0F), 0, 0, 0);
        } else {
            programNameView.setTextColor(-12171706);
            stateImg.setVisibility(View.GONE);
        }
    }

    public ImageView getStateImg() {
        return stateImg;
    }

    public TextView getProgramNameView() {
        return programNameView;
    }

}
