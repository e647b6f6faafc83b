/*
 * Handles completion of doSearch's request: code 0 stores the parsed model, attaches a fresh
 * keyword-aware adapter and calls showSearchResult. A null result or a nonzero code shows
 * no-result instead.
 */
package com.weibo.fm.ui.fragment;

import android.view.View;

import com.weibo.fm.R;
import com.weibo.fm.data.model.SearchModel;
import com.weibo.fm.task.TaskFinishListener;
import com.weibo.fm.task.TaskResult;
import com.weibo.fm.ui.adapter.SearchResultAdapter;

class SearchTaskListener implements TaskFinishListener {

	final SearchFragment parent;

	SearchTaskListener(SearchFragment searchFragment) {
		this.parent = searchFragment;
	}

	@Override
	public void onTaskFinished(TaskResult result) {
		if (result != null && result.getCode() == 0) {
			parent.emptyView.setState(10003, "");
			parent.searchResultListView.setVisibility(View.VISIBLE);
			parent.model = (SearchModel) result.getContent();
			// The adapter must exist before showSearchResult, which fills and attaches it.
			parent.searchResultAdapter = new SearchResultAdapter(parent.getActivity());
			parent.searchResultAdapter.setKeyword(parent.keyword);
			parent.showSearchResult(parent.model);
		} else {
			parent.emptyView.setState(10004,
					parent.getResources().getString(R.string.search_no_result));
			parent.searchResultListView.setVisibility(View.GONE);
		}
		// Cleared in both cases so afterTextChanged filters history again.
		parent.searching = false;
	}
}
