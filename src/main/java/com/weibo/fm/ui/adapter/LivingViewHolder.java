/*
 * Holds the three views of one live tile, cached in the tile's tag by LivingAdapter.
 */
package com.weibo.fm.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class LivingViewHolder {
    ImageView image;
    TextView name;
    ImageView playIcon;
}
