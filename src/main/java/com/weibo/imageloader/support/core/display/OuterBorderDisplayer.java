package com.weibo.imageloader.support.core.display;

/**
 * The bitmap inset by strength px with a border drawn around it.
 */
public class OuterBorderDisplayer extends ShapeDisplayer {

	public OuterBorderDisplayer(int strength) {
		// Square corners and no fade; the bitmap sits inside a margin of strength px, with the
		// border drawn in that margin.
		super(RECT, 0, strength, true, 0);
	}
}
