/*
 * Flat list adapter for every radio category except the province one. It binds each entry of a
 * DiscoveryRadioItem through AlbumDetailHolder and gives each row a RadioItemClickListener; title
 * feeds that listener's event logging.
 */
package com.weibo.fm.ui.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.weibo.fm.data.model.DiscoveryRadioItem;
import com.weibo.fm.ui.holder.AlbumDetailHolder;
import com.weibo.fm.util.DisplayUtils;

class RadioListAdapter extends BaseAdapter {

	final RadioFragment owner;
	String title;
	DiscoveryRadioItem item;
	private Context context;

	public RadioListAdapter(RadioFragment owner, DiscoveryRadioItem item,
			Context context, String title) {
		this.owner = owner;
		this.item = item;
		this.context = context;
		this.title = title;
	}

	@Override
	public int getCount() {
		// Counts the radios when the item has any, otherwise its sub-items, otherwise zero; a null
		// item also gives zero.
		int count = 0;
		if (item != null) {
			if (item.hasRadio()) {
				count = item.getRadios().size();
			} else if (item.hasSubItems()) {
				count = item.getSubItems().size();
			}
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return item == null ? null : item.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, in line with BaseAdapter's default of no stable ids.
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AlbumDetailHolder holder;
		// Rows are recycled by tag; every view this adapter creates carries an AlbumDetailHolder
		// tag.
		if (convertView == null) {
			holder = new AlbumDetailHolder();
			convertView = holder.createView(context);
			convertView.setTag(holder);
		} else {
			holder = (AlbumDetailHolder) convertView.getTag();
		}

		// Binding comes first because it sets the checkbox and state-image visibility that the
		// padding below reads.
		holder.bindData(item.getItem(position));
		CheckBox checkBox = holder.getCheckBox();
		ImageView stateView = holder.getStateImg();
		TextView programNameView = holder.getProgramNameView();
		// The program name is indented 22dp when either the checkbox or the state image is shown,
		// and 0 otherwise, which also resets recycled rows.
		if (checkBox.getVisibility() != View.VISIBLE) {
			if (stateView.getVisibility() == View.VISIBLE) {
				programNameView.setPadding((int) DisplayUtils.dpToPx(22f), 0, 0,
						0);
			} else {
				programNameView.setPadding(0, 0, 0, 0);
			}
		} else {
			programNameView.setPadding((int) DisplayUtils.dpToPx(22f), 0, 0, 0);
		}

		// A fresh listener on each bind keeps the clicked position correct for recycled rows.
		convertView.setOnClickListener(new RadioItemClickListener(this,
				position));
		return convertView;
	}

}
