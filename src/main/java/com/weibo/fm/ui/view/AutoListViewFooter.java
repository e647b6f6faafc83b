/*
 * Footer for the auto-loading list. It inflates a layout with a content area, an animated progress
 * image, a hint text and a separator line. It exposes the content area's bottom margin so the list
 * can stretch it during drags, and it maps integer states to which of those parts are visible.
 */
package com.weibo.fm.ui.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weibo.fm.R;
import com.weibo.fm.util.ResourceUtils;

/**
 * 列表底部组件
 */
public class AutoListViewFooter extends LinearLayout {
	private Context context;
	private View contentView;
	private ImageView progressBar;
	private TextView hintText;
	private TextView separatorLine;
	private AnimationDrawable progressAnimation;

	public AutoListViewFooter(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * This constructor starts hidden; the context-only one leaves visibility to its caller.
	 */
	public AutoListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		setVisibility(INVISIBLE);
	}

	private void initView(Context context) {
		this.context = context;
		LinearLayout footerLayout = (LinearLayout) LayoutInflater.from(
				this.context).inflate(R.layout.view_auto_listview_footer, null);
		addView(footerLayout);
		// The layout was inflated without a parent, so it is given params here to fill the
		// footer's width.
		footerLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		contentView = footerLayout
				.findViewById(R.id.auto_listview_footer_content);
		progressBar = (ImageView) footerLayout
				.findViewById(R.id.auto_listview_footer_progressbar);
		separatorLine = (TextView) footerLayout
				.findViewById(R.id.separator_line);
		hintText = (TextView) footerLayout
				.findViewById(R.id.auto_listview_footer_hint_textview);
		// The progress image's drawable must be an animation drawable, or this cast fails.
		progressAnimation = (AnimationDrawable) progressBar.getDrawable();
	}

	/**
	 * The content area's params must be LinearLayout params, or this cast fails.
	 */
	public int getBottomMargin() {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView
				.getLayoutParams();
		return params.bottomMargin;
	}

	public void setBottomMargin(int margin) {
		// Negative margins are ignored, not clamped: with a margin of 10, setBottomMargin(-5)
		// leaves 10.
		if (margin >= 0) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView
					.getLayoutParams();
			params.bottomMargin = margin;
			contentView.setLayoutParams(params);
		}
	}

	// states: 1 ready, 2 loading, 3 no network, 4 load failed,
	// 5 no more, 6 no more with separator, anything else more
	public void setState(int state) {
		// Each call first hides the hint and the progress and stops the animation, so every state
		// starts from a blank footer.
		hintText.setVisibility(INVISIBLE);
		progressBar.setVisibility(INVISIBLE);
		// The animation is fetched again if the cached one is null.
		if (progressAnimation == null) {
			progressAnimation = (AnimationDrawable) progressBar.getDrawable();
		}
		progressAnimation.stop();
		hintText.setVisibility(INVISIBLE);
		if (state == 1) {
			hintText.setVisibility(VISIBLE);
			hintText.setText(R.string.auto_listview_footer_hint_ready);
			separatorLine.setVisibility(GONE);
		} else if (state == 2) {
			progressBar.setVisibility(VISIBLE);
			progressAnimation.start();
			separatorLine.setVisibility(GONE);
		} else if (state == 3) {
			hintText.setVisibility(VISIBLE);
			hintText.setText(ResourceUtils.getString(R.string.no_net_error));
			separatorLine.setVisibility(GONE);
		} else if (state == 4) {
			hintText.setVisibility(VISIBLE);
			hintText.setText(ResourceUtils.getString(R.string.load_fail));
			separatorLine.setVisibility(GONE);
		} else if (state == 5) {
			hintText.setVisibility(VISIBLE);
			// States 5 and 6 show the same no-more text wrapped in ">" and "<"; they differ only
			// in the separator line.
			hintText.setText(">"
					+ ResourceUtils
							.getString(R.string.auto_listview_footer_hint_no_more)
					+ "<");
			separatorLine.setVisibility(GONE);
		} else if (state == 6) {
			hintText.setVisibility(VISIBLE);
			hintText.setText(">"
					+ ResourceUtils
							.getString(R.string.auto_listview_footer_hint_no_more)
					+ "<");
			separatorLine.setVisibility(VISIBLE);
		} else {
			// Any other value, including the 0 the list passes, shows the "more" hint without the
			// separator.
			hintText.setVisibility(VISIBLE);
			hintText.setText(">"
					+ ResourceUtils
							.getString(R.string.auto_listview_footer_hint_more)
					+ "<");
			separatorLine.setVisibility(GONE);
		}
	}
}
