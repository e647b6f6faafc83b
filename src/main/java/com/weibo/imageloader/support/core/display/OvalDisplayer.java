package com.weibo.imageloader.support.core.display;

/**
 * The bitmap clipped to the oval of its bounds.
 */
public class OvalDisplayer extends ShapeDisplayer {

	public OvalDisplayer() {
		// No border and no fade; OVAL draws with drawOval, so the radius is never read.
		super(OVAL, 0, 0, false, 0);
	}
}
