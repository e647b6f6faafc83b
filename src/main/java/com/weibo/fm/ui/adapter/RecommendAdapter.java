/*
 * Shows the first three entries of a Recommend list as tiles, and each entry may be an Album or a
 * Song. getView reuses a view tagged with a RecommendViewHolder. An album takes its title and
 * image from its first program when it has one and otherwise from its own fields; a song uses its
 * own name and image. The play icon becomes a running animation when AppUtils.isPlayingAlbum
 * matches the album id or AppUtils.isCurrentSong matches the song. Every tile gets a new
 * RecommendClickListener for its entry.
 */
package com.weibo.fm.ui.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.weibo.fm.R;
import com.weibo.fm.data.model.Album;
import com.weibo.fm.data.model.Recommend;
import com.weibo.fm.data.model.Song;
import com.weibo.fm.ui.view.AliginTextView;
import com.weibo.fm.util.AppUtils;
import com.weibo.fm.util.CollectionUtils;
import com.weibo.imageloader.ImageLoader;

import java.util.List;

public class RecommendAdapter extends BaseAdapter {
    private Context context;
    private Recommend recommend;

    public RecommendAdapter(Context context, Recommend recommend) {
        this.context = context;
        this.recommend = recommend;
    }

    private View createItemView() {
        View convertView;
        convertView = LayoutInflater.from(context).inflate(
                R.layout.view_discovery_recommend_item, null);
        RecommendViewHolder holder = new RecommendViewHolder();
        holder.image = (ImageView) convertView
                .findViewById(R.id.recommend_img);
        holder.name = (AliginTextView) convertView
                .findViewById(R.id.tv_recommend_name);
        holder.playIcon = (ImageView) convertView
                .findViewById(R.id.play);
        convertView.setTag(holder);
        return convertView;
    }

    public void setRecommend(Recommend recommend) {
        this.recommend = recommend;
    }

    @Override
    public int getCount() {
        // Example: five entries show three tiles, two show two, and a null or empty list shows
        // none.
        int count = 0;
        int needCount = 0;
        if (recommend == null || !CollectionUtils.isNotEmpty(recommend.getItems())) {
            count = 0;
        } else {
            needCount = 3;
            count = recommend.getItems().size() > needCount ? needCount : recommend
                    .getItems().size();
        }
        return count;
    }

    @Override
    public Object getItem(int i) {
        // Returns null; tiles are always read from recommend directly.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        // A view without a tag is rebuilt, because the holder is read from the tag below.
        if (convertView == null || convertView.getTag() == null) {
            convertView = createItemView();
        }

        Object item = recommend.getItems().get(i);
        // A null entry skips all binding, so the tile keeps whatever its recycled view last
        // showed, and the listener below still receives null.
        if (item != null) {
            RecommendViewHolder holder = (RecommendViewHolder) convertView.getTag();
            if (item instanceof Album) {
                List<Song> songs = ((Album) item).getPrograms();
                if (CollectionUtils.isNotEmpty(songs)) {
                    Song firstSong = ((Song) songs.get(0));
                    // The title is the first program's name, or the album name when that is empty.
                    if (TextUtils.isEmpty(firstSong.getItemName())) {
                        holder.name.setText(((Album) item).getItemName());
                    } else {
                        holder.name.setText(firstSong
                                .getItemName());
                    }

                    // The image choice depends on whether the program has a play URL, not on its
                    // image. With a URL the program's image is shown through the four-argument
                    // display overload with 1; without one the album image is used.
                    if (TextUtils.isEmpty(firstSong.getPlayUrl())) {
                        ImageLoader.display(((Album) item).getAdvImg(),
                                holder.image, R.drawable.default_bg_196196);
                    } else {
                        ImageLoader.display(firstSong.getProgramAdvImg(),
                                holder.image, R.drawable.default_bg_196196, 1);
                    }
                } else {
                    // An album with no programs falls back to its own name and image.
                    holder.name.setText(((Album) item)
                            .getItemName());
                    ImageLoader
                            .display(((Album) item).getAdvImg(), holder.image, R.drawable.default_bg_196196);
                }

                // The playing state is checked by album id, so any program of this album counts.
                if (AppUtils.isPlayingAlbum(((Album) item).getItemId())) {
                    holder.playIcon.setImageResource(R.drawable.anim_playing);
                    AnimationDrawable animDrawable = ((AnimationDrawable) holder.playIcon.getDrawable());
                    if (animDrawable != null) {
                        animDrawable.start();
                    }
                } else {
                    holder.playIcon.setImageResource(R.drawable.find_play);
                }
            } else if (item instanceof Song) {
                // Song entries use their own name and program image directly.
                holder.name
                        .setText(((Song) item).getItemName());
                ImageLoader.display(((Song) item)
                        .getProgramAdvImg(), holder.image,R.drawable.default_bg_196196);

                if (AppUtils.isCurrentSong(((Song) item))) {
                    holder.playIcon.setImageResource(R.drawable.anim_playing);
                    AnimationDrawable animDrawable = ((AnimationDrawable) holder.playIcon.getDrawable());
                    if (animDrawable != null){
                        animDrawable.start();
                    }
                } else {
                    holder.playIcon.setImageResource(R.drawable.find_play);
                }
            }
        }
        // A new listener is attached on every bind, so it always holds the entry currently shown.
        convertView.setOnClickListener(new RecommendClickListener(this, item));
        return convertView;
    }


}
