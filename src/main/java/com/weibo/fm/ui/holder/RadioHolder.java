/*
 * Row for a radio station in search results, with viewType 2. bindData shows "FM" plus the
 * frequency and the station name. When the station matches playback, it highlights the row with
 * the playing icon, a 12 dp indent and the selected text color.
 */
package com.weibo.fm.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weibo.fm.R;
import com.weibo.fm.data.model.JsonDataObject;
import com.weibo.fm.data.model.Song;
import com.weibo.fm.util.AppUtils;
import com.weibo.fm.util.DisplayUtils;

public class RadioHolder extends BaseHolder {

    Context  context;
    TextView radioFm;
    TextView radioName;
    ImageView stateImg;
    /**
     * Chooses the match check in bindData: isCurrentPlayingSong when true, isCurrentSong when
     * false; false until setSelectMode is called.
     */
    boolean   selectMode = false;

    public View createView(Context context) {
        this.context = context;
        View view = inflateView(context, R.layout.view_search_radio);
        stateImg = (ImageView) view.findViewById(R.id.state_img);
        radioFm = (TextView) view.findViewById(R.id.radio_fm);
        radioName = (TextView) view.findViewById(R.id.radio_name);
        viewType = 2;
        return view;
    }

    public TextView getRadioFm() {
        return radioFm;
    }

    public void bindData(JsonDataObject jsonDataObject) {
        Song song = (Song) jsonDataObject;
        // The frequency is appended as returned, so a value of 101.1 shows "FM101.1".
        radioFm.setText("FM" + song.getRadioHz());
        radioName.setText(song.getItemName());
        boolean flag;
        if (selectMode)
            flag = AppUtils.isCurrentPlayingSong(song);
        else
            flag = AppUtils.isCurrentSong(song);
        if (flag) {
            stateImg.setImageResource(R.drawable.playing_album_detail);
            stateImg.setVisibility(View.VISIBLE);
            radioFm.setPadding((int) DisplayUtils.dpToPx(12.0F), 0, 0, 0);
            radioFm.setTextColor(context.getResources().getColor(R.color.text_selected));
            radioName.setTextColor(context.getResources().getColor(R.color.text_selected));
        } else {
            // Non-matching rows hide the icon and reset both text colors, so a reused row loses an
            // earlier highlight.
            stateImg.setVisibility(View.GONE);
            radioFm.setTextColor(context.getResources().getColor(R.color.radio_name_color));
            radioName.setTextColor(context.getResources().getColor(R.color.radio_name_color));
        }
    }

    public void setSelectMode(boolean flag) {
        selectMode = flag;
    }

    public TextView getRadioName() {
        return radioName;
    }

}
