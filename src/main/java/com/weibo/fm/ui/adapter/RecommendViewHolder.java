package com.weibo.fm.ui.adapter;

import android.widget.ImageView;

import com.weibo.fm.ui.view.AliginTextView;

/**
 * Holds the views of one recommended tile.
 */
class RecommendViewHolder {
    ImageView image;
    AliginTextView name;
    ImageView playIcon;
}
