/*
 * Relative layout that adds one image view whose background is a frame animation taken from its
 * first styled attribute. Showing the layout starts the animation and hiding it stops it. The
 * three-argument constructor adds no image, so start and stop do nothing for views built that way.
 */
package com.weibo.fm.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weibo.fm.Styleables;

/**
 * 帧动画容器
 */
public class AnimationLayout extends RelativeLayout {
	private AnimationDrawable frameAnimation;

	public AnimationLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AnimationLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				Styleables.AnimationLayout);
		final ImageView image = new ImageView(context);
		// The switch tests the loop counter rather than the attribute index, so only position 0 is
		// read and any others are ignored.
		for (int i = 0; i < typedArray.getIndexCount(); i++) {
			switch (i) {
			case 0:
				image.setBackgroundResource(typedArray.getResourceId(0, -1));
				// The background resource must be an animation drawable, or this cast fails.
				frameAnimation = (AnimationDrawable) image.getBackground();
				break;
			}
		}
		addView(image);
		typedArray.recycle();
	}

	public void startAnimation() {
		if (frameAnimation == null) {
			return;
		}
		frameAnimation.start();
	}

	public void stopAnimation() {
		// Stop is skipped when there is no animation or it isn't running.
		if (frameAnimation == null || !frameAnimation.isRunning()) {
			return;
		}
		frameAnimation.stop();
	}

	public void setVisible(boolean visible) {
		if (visible) {
			setVisibility(VISIBLE);
			startAnimation();
		} else {
			stopAnimation();
			setVisibility(GONE);
		}
	}
}
