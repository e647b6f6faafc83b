/*
 * Shows up to four live songs from a LivingList as tiles. getView reuses a view tagged with a
 * LivingViewHolder, fills in the name and sets a fixed background drawable by position. It swaps
 * the play icon for a running animation when AppUtils.isCurrentSong matches the item. Each tile
 * gets a new LivingClickListener holding its item and position, which reads this adapter's living
 * list to build the playlist.
 */
package com.weibo.fm.ui.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weibo.fm.R;
import com.weibo.fm.data.model.LivingList;
import com.weibo.fm.data.model.Song;
import com.weibo.fm.util.AppUtils;
import com.weibo.fm.util.CollectionUtils;
import com.weibo.fm.util.DisplayUtils;

public class LivingAdapter extends BaseAdapter {
    private Context context;
    /**
     * Package-private so that LivingClickListener can read the same list the tiles were built
     * from.
     */
    LivingList living;

    public LivingAdapter(Context context, LivingList hots) {
        this.context = context;
        this.living = hots;
    }


    private View createItemView() {
        View convertView;
        convertView = LayoutInflater.from(context).inflate(
                R.layout.view_discovery_living_item, null);
        LivingViewHolder holder = new LivingViewHolder();
        holder.image = (ImageView) convertView
                .findViewById(R.id.living_img);
        holder.name = (TextView) convertView
                .findViewById(R.id.tv_living_name);
        holder.playIcon = (ImageView) convertView
                .findViewById(R.id.play);
        convertView.setTag(holder);
        return convertView;
    }

    public void setLiving(LivingList hots) {
        this.living = hots;
    }

    @Override
    public int getCount() {
        int count = 0;
        int needCount = 0;
        if (living == null || !CollectionUtils.isNotEmpty(living.getItems())) {
            count = 0;
        } else {
            // The cap of four matches the four entries of bgResIds, which getView indexes by row
            // position.
            needCount = 4;
            count = living.getItems().size() > needCount ? needCount : living
                    .getItems().size();
        }
        return count;
    }

    @Override
    public Object getItem(int i) {
        // Returns null; rows are always read from living directly.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Tile backgrounds are chosen by row position, not from the song. Example: row 2 always uses
     * the third selector.
     */
    private static final int bgResIds[] = new int[]{
        R.drawable.living_a_selector,
        R.drawable.living_b_selector,
        R.drawable.living_c_selector,
        R.drawable.living_d_selector,
    };


    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        // A recycled view without a tag is rebuilt, because the holder is read from the tag below.
        if (convertView == null || convertView.getTag() == null) {
            convertView = createItemView();
        }

        final Song item = (Song) living.getItems().get(i);

        LivingViewHolder holder = (LivingViewHolder) convertView.getTag();
        holder.name.setText(item.getItemName());
        holder.image.setImageResource(bgResIds[i]);
        // The playing drawable is an AnimationDrawable and only moves once start() is called after
        // it is set.
        if (AppUtils.isCurrentSong(item)) {
            holder.playIcon.setImageResource(R.drawable.anim_playing);
            AnimationDrawable animDrawable = ((AnimationDrawable) holder.playIcon.getDrawable());
            if (animDrawable != null) {
                animDrawable.start();
            }
            // The idle icon gets 2dp of left padding and the animation gets none. Both branches
            // set it because a recycled view keeps its previous padding.
            holder.playIcon.setPadding(0, 0, 0, 0);
        } else {
            holder.playIcon.setImageResource(R.drawable.living_play);
            holder.playIcon.setPadding((int) DisplayUtils.dpToPx(2), 0, 0, 0);
        }
        convertView.setOnClickListener(new LivingClickListener(this, item, i));
        return convertView;
    }

}
