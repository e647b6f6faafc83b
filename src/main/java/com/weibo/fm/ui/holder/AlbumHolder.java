/*
 * Album card for discovery lists, with viewType 0. bindData loads the cover and shows the name, an
 * optional category label and a newest-program line, and marks the card when its album is playing.
 * Taps on the card go to AlbumClickListener and taps on the play area go to
 * AlbumPlayClickListener; both get this holder and the album.
 */
package com.weibo.fm.ui.holder;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weibo.fm.R;
import com.weibo.fm.actions.ContentManager;
import com.weibo.fm.data.model.Album;
import com.weibo.fm.data.model.JsonDataObject;
import com.weibo.fm.data.playlist.AlbumProgramHolder;
import com.weibo.fm.util.AppUtils;
import com.weibo.fm.util.CollectionUtils;
import com.weibo.fm.util.ResourceUtils;
import com.weibo.imageloader.ImageLoader;

public class AlbumHolder extends BaseHolder {

    Context     context;
    /**
     * Set through setHideCategory before bindData; when true the category label is GONE and takes
     * no space.
     */
    boolean     hideCategory;
    TextView    categoryName;
    View        rootView;
    TextView    albumName;
    TextView    programName;
    ImageView   albumImg;
    ImageView   playButton;
    LinearLayout playLayout;

    public View createView(Context context) {
        this.context = context;
        rootView = inflateView(this.context, R.layout.view_discovery_program_ablum);
        albumName = (TextView) rootView.findViewById(R.id.album_name);
        albumImg = (ImageView) rootView.findViewById(R.id.album_img);
        categoryName = (TextView) rootView.findViewById(R.id.category_name);
        programName = (TextView) rootView.findViewById(R.id.program_ame);
        playButton = (ImageView) rootView.findViewById(R.id.play);
        playLayout = (LinearLayout) rootView.findViewById(R.id.play_layout);
        // SongHolder, RadioHolder and SearchMoreHolder use 1, 2 and 3; BaseHolder's default is -1.
        viewType = 0;
        return rootView;
    }

    public TextView getAlbumName() {
        return albumName;
    }

    public void bindData(JsonDataObject jsonDataObject) {
        Album album = (Album) jsonDataObject;
        ImageLoader.display(album.getAdvImg(), albumImg, R.drawable.default_bg_100100);
        albumName.setText(album.getItemName());
        if(hideCategory)
            categoryName.setVisibility(View.GONE);
        else {
            categoryName.setVisibility(View.VISIBLE);
            categoryName.setText(album.getCategoryName());
        }
        // The album's own program list comes first. For example, programs [P1, P2] shows the
        // newest-program label followed by P1's name.
        if(CollectionUtils.isNotEmpty(album.getPrograms()))
            programName.setText(ResourceUtils.getString(R.string.newest_program)
                    + album.getPrograms().get(0).getItemName());
        else {
            // Fall back to the cached program list of the album
            AlbumProgramHolder holder = (AlbumProgramHolder) ContentManager.getInstance().getPlaylist(
                    10002, album.getItemId());
            // With no cached playlist, or an empty one, the text is cleared so a reused card shows
            // no earlier album's program.
            if (holder == null || !CollectionUtils.isNotEmpty(holder.getSongs()))
                programName.setText("");
            else {
                programName.setText(ResourceUtils.getString(R.string.newest_program) +
                        holder.getSongs().get(0).getItemName());
            }
        }
        // A new listener on each bind ties taps to the album now shown in this reused card.
        rootView.setOnClickListener(new AlbumClickListener(this, album));
        // The playing album gets the animated drawable, started here, and a dark play area at 0.2
        // alpha. Other albums get the static icon on a transparent area at full alpha, which also
        // undoes the playing look on a reused card.
        if(AppUtils.isPlayingAlbum(album.getItemId())) {
            playButton.setImageResource(R.drawable.anim_playing);
            AnimationDrawable drawable = (AnimationDrawable) playButton.getDrawable();
            if(drawable != null)
                drawable.start();
            playLayout.setBackgroundColor(context.getResources().getColor(R.color.dark));
            playLayout.setAlpha(0.2F);
        } else {
            playButton.setImageResource(R.drawable.find_play);
            playLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            playLayout.setAlpha(1.0F);
        }
        playLayout.setOnClickListener(new AlbumPlayClickListener(this, album));
    }

    public void setHideCategory(boolean hideCategory) {
        this.hideCategory = hideCategory;
    }

    public ImageView getPlayButton() {
        return playButton;
    }

    public LinearLayout getPlayLayout() {
        return playLayout;
    }

}
