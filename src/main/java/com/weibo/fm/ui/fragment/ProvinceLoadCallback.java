/*
 * Applies the result of loading one province group's radios. It replaces or updates the
 * LoadingModel that onGroupClick appended as the group's last entry, then redraws the adapter.
 */
package com.weibo.fm.ui.fragment;

import com.weibo.fm.data.model.DiscoveryRadioItem;
import com.weibo.fm.data.model.LoadingModel;
import com.weibo.fm.data.model.RadioList;
import com.weibo.fm.data.model.Song;
import com.weibo.fm.task.TaskFinishListener;
import com.weibo.fm.task.TaskResult;
import com.weibo.fm.util.NetworkUtils;

import java.util.List;

class ProvinceLoadCallback implements TaskFinishListener {

	final RadioFragment owner;
	final ProvinceExpandableAdapter adapter;
	final int groupIndex;

	ProvinceLoadCallback(RadioFragment owner,
			ProvinceExpandableAdapter provinceExpandableAdapter,
			int positionIndex) {
		this.owner = owner;
		this.adapter = provinceExpandableAdapter;
		this.groupIndex = positionIndex;
	}

	@Override
	public void onTaskFinished(TaskResult result) {
		DiscoveryRadioItem item = adapter.getRadioItem();
		List<Song> items = item.getSubItems().get(groupIndex).getRadios();
		if (result.getCode() == 0) {
			RadioList list = (RadioList) result.getContent();
			if (list != null) {
				// On success the trailing placeholder is dropped and the loaded songs are
				// appended; for example, [placeholder] plus three fetched songs becomes those
				// three songs.
				items.remove(items.size() - 1);
				items.addAll(list.getItems());
			}
		} else {
			// On failure the last entry is still the placeholder; its state becomes 3 offline or 4
			// otherwise, and either state makes getChildView attach a retry listener.
			LoadingModel model = (LoadingModel) items.get(items.size() - 1);
			if (!NetworkUtils.isConnected()) {
				model.setState(3);
			} else {
				model.setState(4);
			}
		}
		item.getSubItems().get(groupIndex).setRadios(items);
		adapter.setRadioItem(item);
	}
}
