package com.weibo.imageloader.support.core.display;

/**
 * Rounded corners with a border of strength px inside the edge.
 */
public class RoundedInnerBorderDisplayer extends ShapeDisplayer {

	public RoundedInnerBorderDisplayer(int strength, int radius) {
		// With outer false the stroke lies within the bitmap's edge and covers its outer strength
		// px.
		super(ROUNDED, radius, strength, false, 0);
	}
}
