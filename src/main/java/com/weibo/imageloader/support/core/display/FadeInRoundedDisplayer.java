package com.weibo.imageloader.support.core.display;

/**
 * As RoundedDisplayer, faded in over limit ms.
 */
public class FadeInRoundedDisplayer extends ShapeDisplayer {

	public FadeInRoundedDisplayer(int radius, int limit) {
		// No border; only the corner radius and the fade are set.
		super(ROUNDED, radius, 0, false, limit);
	}
}
