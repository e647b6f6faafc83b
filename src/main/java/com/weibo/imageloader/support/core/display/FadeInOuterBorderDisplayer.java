package com.weibo.imageloader.support.core.display;

/**
 * As OuterBorderDisplayer, faded in over limit ms.
 */
public class FadeInOuterBorderDisplayer extends ShapeDisplayer {

	public FadeInOuterBorderDisplayer(int strength, int limit) {
		// True puts the border outside the edge, unlike the inner variant.
		super(RECT, 0, strength, true, limit);
	}
}
