package com.weibo.imageloader.support.core.display;

/**
 * Rounded and circle together: the centred circle of the bitmap.
 */
public class RoundedCircleDisplayer extends ShapeDisplayer {

	public RoundedCircleDisplayer(int radius) {
		// CIRCLE draws the oval of a centred square, so the radius passed here is never used in
		// drawing.
		super(CIRCLE, radius, 0, false, 0);
	}
}
