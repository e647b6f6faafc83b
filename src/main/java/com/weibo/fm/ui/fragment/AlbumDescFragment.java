/*
 * Shows an album description, taken from the fragment arguments, on a 90%-opaque overlay page.
 * onCreate reads the text before initViews puts it into the detail view. Both the close icon and
 * any touch on the description layout call goBack.
 */
package com.weibo.fm.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weibo.fm.R;

public class AlbumDescFragment extends com.weibo.fm.ui.fragment.BaseFragment implements
		View.OnClickListener {
	/**
	 * Close icon; a click on it reaches onClick, which leaves the page.
	 */
	private ImageView closeButton;

	private RelativeLayout albumDescLayout;

	private TextView detailText;

	private String albumDesc;

	@Override
	public View createContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.view_album_desc, null);
	}

	@Override
	protected void initViews() {
		rootView.setAlpha(0.9f);
		albumDescLayout = (RelativeLayout) rootView
				.findViewById(R.id.album_desc_layout);
		closeButton = (ImageView) rootView.findViewById(R.id.close_album_desc);
		detailText = (TextView) rootView.findViewById(R.id.album_desc_detail);
		// albumDesc was set in onCreate, which runs before the views are built.
		detailText.setText(albumDesc);
		closeButton.setOnClickListener(this);
		// This touch listener closes the page on any touch within the layout.
		albumDescLayout.setOnTouchListener(new AlbumDescTouchListener(this));
	}

	@Override
	public String getLabel() {
		return "AlbumDescriptionDetailFragment";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_album_desc:
			goBack();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Without arguments there is nothing to show, so the page leaves at once.
		if (bundle == null) {
			goBack();
			return;
		}
		albumDesc = bundle.getString("albumDesc");
		// A null or empty description also closes the page rather than showing a blank panel.
		if (TextUtils.isEmpty(albumDesc)) {
			goBack();
		}
	}
}
