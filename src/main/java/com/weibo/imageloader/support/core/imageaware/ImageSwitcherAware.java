/*
 * Lets the image loader show images in an ImageSwitcher: both methods cast the wrapped view to
 * ImageSwitcher, so any other view type throws ClassCastException, and a bitmap is first wrapped
 * in a BitmapDrawable built with the view's resources.
 */
package com.weibo.imageloader.support.core.imageaware;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageSwitcher;

import com.nostra13.universalimageloader.core.imageaware.ViewAware;

/**
 * Shows the image through an ImageSwitcher, so it switches in with the switcher's animations.
 */
public class ImageSwitcherAware extends ViewAware {

	public ImageSwitcherAware(View view) {
		super(view);
	}

	@Override
	protected void setImageDrawableInto(Drawable drawable, View view) {
		((ImageSwitcher) view).setImageDrawable(drawable);
	}

	@Override
	protected void setImageBitmapInto(Bitmap bitmap, View view) {
		((ImageSwitcher) view).setImageDrawable(new BitmapDrawable(view.getResources(), bitmap));
	}
}
