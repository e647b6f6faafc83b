/*
 * A TextView that always reports itself as focused, so marquee scrolling of its text keeps running
 * even while another view holds focus.
 */
package com.weibo.fm.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 滚动字幕TextView
 *
 */
public class MarqueeTextView extends TextView {

	public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MarqueeTextView(Context context) {
		super(context);
	}

	/**
	 * 重写isFocused方法，使textview一直处于聚焦状态，达到其他控件无法抢走焦点的目的，
	 * 即实现marquee效果
	 */
	@Override
	public boolean isFocused() {
		return true;
	}
}
