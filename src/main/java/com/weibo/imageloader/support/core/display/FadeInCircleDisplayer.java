package com.weibo.imageloader.support.core.display;

/**
 * As CircleDisplayer, faded in over limit ms.
 */
public class FadeInCircleDisplayer extends ShapeDisplayer {

	public FadeInCircleDisplayer(int limit) {
		// Only the fade differs from CircleDisplayer.
		super(CIRCLE, 0, 0, false, limit);
	}
}
