/*
 * Expandable-list adapter for the province tab. Groups are the sub-items of one
 * DiscoveryRadioItem, and children are each sub-item's radios. A child that is a LoadingModel is
 * drawn as an AutoListViewFooter, which can retry through FooterLoadClickListener. Real songs are
 * bound with AlbumDetailHolder and played through ProvinceSongClickListener.
 * RadioFragment.onGroupClick and ProvinceLoadCallback edit the song lists in place and then call
 * setRadioItem to redraw.
 */
package com.weibo.fm.ui.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.weibo.fm.R;
import com.weibo.fm.data.model.DiscoveryRadioItem;
import com.weibo.fm.data.model.LoadingModel;
import com.weibo.fm.data.model.Song;
import com.weibo.fm.ui.holder.AlbumDetailHolder;
import com.weibo.fm.ui.view.AutoListViewFooter;
import com.weibo.fm.util.CollectionUtils;
import com.weibo.fm.util.DisplayUtils;

class ProvinceExpandableAdapter extends BaseExpandableListAdapter {

	final RadioFragment owner;
	DiscoveryRadioItem item;
	private Context context;

	public ProvinceExpandableAdapter(RadioFragment owner,
			DiscoveryRadioItem item, Context context) {
		this.owner = owner;
		this.item = item;
		this.context = context;
	}

	public DiscoveryRadioItem getRadioItem() {
		return item;
	}

	/**
	 * Callers usually pass back the same item after mutating its song lists, so the
	 * notifyDataSetChanged call here is what makes the edits visible.
	 */
	public void setRadioItem(DiscoveryRadioItem item) {
		this.item = item;
		notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return item.getSubItems().get(groupPosition).getRadios()
				.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return item.getSubItems().get(groupPosition).getRadios()
				.get(childPosition).getItemId();
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Finds the group through item.getItem, whereas getChild and getGroup go through
		// getSubItems.
		Song song = ((DiscoveryRadioItem) item.getItem(groupPosition)).getRadios().get(childPosition);
		if (song instanceof LoadingModel) {
			LoadingModel loadingModel = (LoadingModel) song;
			// Footers are built fresh and never tagged, which is why the song branch also checks
			// for a null tag before reusing convertView.
			AutoListViewFooter footer = new AutoListViewFooter(context);
			convertView = footer;
			footer.setState(loadingModel.getState());
			// Only states 3 and 4 get a click listener; ProvinceLoadCallback sets 3 when offline
			// and 4 on any other failure.
			if ((loadingModel.getState() == 4)
					|| (loadingModel.getState() == 3)) {
				footer.setOnClickListener(new FooterLoadClickListener(this,
						footer, groupPosition));
			}
		} else {
			AlbumDetailHolder holder;
			if (convertView == null || convertView.getTag() == null) {
				holder = new AlbumDetailHolder();
				convertView = holder.createView(context);
				convertView.setTag(holder);
			} else {
				holder = (AlbumDetailHolder) convertView.getTag();
			}

			holder.bindData(song);
			convertView.setPadding((int) DisplayUtils.dpToPx(48f), 0, 0, 0);

			CheckBox checkBox = holder.getCheckBox();
			ImageView stateView = holder.getStateImg();
			TextView programNameView = holder.getProgramNameView();
			// The program name is indented 23dp when bindData left the checkbox or the state image
			// visible, and reset to 0 otherwise, which also clears padding on recycled rows.
			if (checkBox.getVisibility() != View.VISIBLE) {
				if (stateView.getVisibility() == View.VISIBLE) {
					programNameView.setPadding((int) DisplayUtils.dpToPx(23f),
							0, 0, 0);
				} else {
					programNameView.setPadding(0, 0, 0, 0);
				}
			} else {
				programNameView.setPadding((int) DisplayUtils.dpToPx(23f), 0,
						0, 0);
			}

			// A new listener on each bind carries the current positions, so a recycled row plays
			// the song it now shows.
			convertView.setOnClickListener(new ProvinceSongClickListener(this,
					groupPosition, childPosition));
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Returns 0 only when the sub-item list is empty; otherwise it counts the group's radios,
		// including a trailing LoadingModel placeholder.
		return CollectionUtils.isNotEmpty(item.getSubItems()) ? item
				.getSubItems().get(groupPosition).getRadios().size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return item.getSubItems().get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return item != null ? item.getSubItems().size() : 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return item.getSubItems().get(groupPosition).getId();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		if (convertView == null) {
			holder = new GroupViewHolder(owner);
			convertView = holder.createView();
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		holder.nameView.setText(((DiscoveryRadioItem) item.getItem(groupPosition)).getName());
		// The indicator is visible only for expanded groups; collapsed groups hide it, so the
		// collapse drawable is set but not shown.
		if (isExpanded) {
			holder.indicatorView.setVisibility(View.VISIBLE);
			holder.indicatorView.setImageResource(R.drawable.group_expand);
		} else {
			holder.indicatorView.setVisibility(View.GONE);
			holder.indicatorView.setImageResource(R.drawable.group_collipase);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Children are not selectable through the list itself; song clicks arrive through the per-row
	 * listener set in getChildView.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

}
