/*
 * Card for a single program song that reuses the album card layout, with viewType 1. The
 * album-name slot shows the song title and the program slot shows its album name. bindData loads
 * the cover, shows the category when present, marks the card when the song matches playback and
 * sets SongClickListener on the whole card.
 */
package com.weibo.fm.ui.holder;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weibo.fm.R;
import com.weibo.fm.data.model.JsonDataObject;
import com.weibo.fm.data.model.Song;
import com.weibo.fm.util.AppUtils;
import com.weibo.imageloader.ImageLoader;

public class SongHolder extends BaseHolder {

    Context context;
    View    rootView;
    TextView   albumNameView;
    TextView          categoryView;
    ImageView         coverImg;
    ImageView         playButton;
    LinearLayout      playLayout;
    TextView          titleView;
    /**
     * In this class the flag never hides the category label. bindData only uses it to pick
     * isCurrentPlayingSong (true) over isCurrentSong (false).
     */
    boolean           hideCategory = false;

    public View createView(Context context) {
        this.context = context;
        rootView = inflateView(context, R.layout.view_discovery_program_ablum);
        titleView = (TextView) rootView.findViewById(R.id.album_name);
        coverImg = (ImageView) rootView.findViewById(R.id.album_img);
        categoryView = (TextView) rootView.findViewById(R.id.category_name);
        albumNameView = (TextView) rootView.findViewById(R.id.program_ame);
        playButton = (ImageView) rootView.findViewById(R.id.play);
        playLayout = (LinearLayout) rootView.findViewById(R.id.play_layout);
        // The category text color is set once at creation rather than on each bind.
        categoryView
            .setTextColor(context.getResources().getColor(R.color.alumn_or_program_color));
        viewType = 1;
        return rootView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setHideCategory(boolean hideCategory) {
        this.hideCategory = hideCategory;
    }

    public TextView getAlbumNameView() {
        return albumNameView;
    }

    public View getRootView() {
        return rootView;
    }

    public void bindData(JsonDataObject jsonDataObject) {
        Song song = (Song) jsonDataObject;
        ImageLoader.display(song.getProgramAdvImg(), coverImg, R.drawable.default_bg_100100);
        albumNameView.setText(song.getProgramAlbumName());
        titleView.setText(song.getItemName());
        // A null or empty category makes the label INVISIBLE, which keeps its space in the row,
        // unlike the GONE used by AlbumHolder.
        if (TextUtils.isEmpty(song.getCategory_name())) {
            categoryView.setVisibility(View.INVISIBLE);
        } else {
            categoryView.setVisibility(View.VISIBLE);
            categoryView.setText(song.getCategory_name());
        }
        boolean flag;
        if (hideCategory)
            flag = AppUtils.isCurrentPlayingSong(song);
        else
            flag = AppUtils.isCurrentSong(song);
        // A match shows the started animated drawable on a dark play area at 0.2 alpha. Otherwise
        // the static icon, transparent background and full alpha restore a reused card.
        if (flag) {
            playButton.setImageResource(R.drawable.anim_playing);
            AnimationDrawable anDrawable = (AnimationDrawable) playButton.getDrawable();
            if (anDrawable != null)
                anDrawable.start();
            playLayout.setBackgroundColor(context.getResources().getColor(R.color.dark));
            playLayout.setAlpha(0.2F);
        } else {
            playButton.setImageResource(R.drawable.find_play);
            playLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            playLayout.setAlpha(1.0F);
        }
        // Only the root view gets a listener here; unlike AlbumHolder, the play area gets no
        // listener of its own.
        rootView.setOnClickListener(new SongClickListener(this, song));
    }

}
