package com.weibo.imageloader.support.core.imageaware;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.nostra13.universalimageloader.core.imageaware.ViewAware;

/**
 * Shows the image as the background of a view that is not an ImageView.
 */
public class ViewImageAware extends ViewAware {

	public ViewImageAware(View view) {
		super(view);
	}

	/**
	 * As a background, the drawable is stretched to the view's bounds instead of being scaled like
	 * an ImageView's content.
	 */
	@Override
	protected void setImageDrawableInto(Drawable drawable, View view) {
		view.setBackgroundDrawable(drawable);
	}

	@Override
	protected void setImageBitmapInto(Bitmap bitmap, View view) {
		// The BitmapDrawable uses the view's resources, so its density matches the display.
		view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
	}
}
