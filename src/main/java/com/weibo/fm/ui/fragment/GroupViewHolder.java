/*
 * Inflates a province group header row and keeps its name and indicator views, so getGroupView can
 * reuse them through the view tag.
 */
package com.weibo.fm.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weibo.fm.R;

class GroupViewHolder {

	final RadioFragment owner;

	TextView nameView;
	ImageView indicatorView;

	GroupViewHolder(RadioFragment owner) {
		this.owner = owner;
	}

	public View createView() {
		View view = LayoutInflater.from(owner.getActivity()).inflate(R.layout.view_radio_item,
				null);
		nameView = (TextView) view.findViewById(R.id.child_name);
		indicatorView = (ImageView) view.findViewById(R.id.expand_view);
		// Reassigns the fragment's field, so afterwards separatorView refers to the separator of
		// the most recently inflated group row.
		owner.separatorView = (TextView) view.findViewById(R.id.separator);
		return view;
	}
}
