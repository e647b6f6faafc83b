package com.weibo.imageloader.support.core.display;

/**
 * The bitmap with corners rounded by radius px.
 */
public class RoundedDisplayer extends ShapeDisplayer {

	public RoundedDisplayer(int radius) {
		// The same radius is used for both axes of every corner; there is no border and no fade.
		super(ROUNDED, radius, 0, false, 0);
	}
}
