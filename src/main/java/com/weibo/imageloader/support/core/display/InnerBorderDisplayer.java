package com.weibo.imageloader.support.core.display;

/**
 * The bitmap with a border of strength px drawn inside its edge.
 */
public class InnerBorderDisplayer extends ShapeDisplayer {

	public InnerBorderDisplayer(int strength) {
		// Same as FadeInInnerBorderDisplayer with limit 0: no fade.
		super(RECT, 0, strength, false, 0);
	}
}
