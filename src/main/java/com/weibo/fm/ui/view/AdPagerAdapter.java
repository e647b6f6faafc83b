package com.weibo.fm.ui.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.weibo.fm.data.model.Song;
import com.weibo.imageloader.ImageLoader;

import java.util.ArrayList;

/**
 * One image page per ad song, showing the song's program image.
 */
class AdPagerAdapter extends PagerAdapter {
	final AutoScrollAdView adView;
	final ArrayList<Song> songs;

	AdPagerAdapter(AutoScrollAdView adView, ArrayList<Song> songs) {
		this.adView = adView;
		this.songs = songs;
	}

	@Override
	public int getCount() {
		return songs.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(container.getContext());
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		Song song = songs.get(position);
		// A null entry still gets a page, so the page count stays songs.size().
		ImageLoader.display(song == null ? "" : song.getProgramAdvImg(), image);
		// The page must be added to the container here, and the view itself is returned as the
		// page's key.
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The loop wrapper passes its own positions, so the page is found by its object.
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page view is its own key.
		return view == object;
	}
}
