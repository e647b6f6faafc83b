package com.weibo.imageloader.support.core.display;

/**
 * Rounded corners with a border of strength px around the bitmap.
 */
public class RoundedOuterBorderDisplayer extends ShapeDisplayer {

	public RoundedOuterBorderDisplayer(int strength, int radius) {
		// The border is drawn in the margin with the same corner radius as the bitmap.
		super(ROUNDED, radius, strength, true, 0);
	}
}
