package com.weibo.imageloader.support.core.display;

/**
 * As InnerBorderDisplayer, faded in over limit ms.
 */
public class FadeInInnerBorderDisplayer extends ShapeDisplayer {

	public FadeInInnerBorderDisplayer(int strength, int limit) {
		// False keeps the border inside the edge; the outer variant passes true.
		super(RECT, 0, strength, false, limit);
	}
}
