package com.weibo.fm;

/**
 * Attribute sets read by views that index them by position. Each array lists the attr ids in
 * ascending order, as obtainStyledAttributes needs, and that order is the index order the views
 * read.
 */
public final class Styleables {

    /**
     * 0 view width (dimension), 1 max lines (integer), 2 left indent, 3 right indent (dimensions).
     */
    public static final int[] AliginTextView = { R.attr.atvA_viewWidth, R.attr.atvB_maxLines,
            R.attr.atvC_leftIndent, R.attr.atvD_rightIndent };

    /**
     * 0 the frame animation (an animation-list drawable).
     */
    public static final int[] AnimationLayout = { R.attr.alFrames };

    /**
     * Holds only constants and is never instantiated.
     */
    private Styleables() {
    }
}
