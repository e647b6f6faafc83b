package com.weibo.imageloader.support.core.display;

/**
 * The centred circle of the bitmap.
 */
public class CircleDisplayer extends ShapeDisplayer {

	public CircleDisplayer() {
		// Radius, border and fade are all 0: drawn at once.
		super(CIRCLE, 0, 0, false, 0);
	}
}
