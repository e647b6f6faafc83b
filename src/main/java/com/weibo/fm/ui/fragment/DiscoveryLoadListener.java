/*
 * Handles the discovery content request's result. A null result, a non-zero code or null content
 * shows service_error only when no page is displayed. Otherwise the page replaces pageData, gets a
 * blank Category at index 0, is bound with instantly false, cached in the background, and the
 * empty view is set to 10003. Either way, a running swipe refresh is stopped.
 */
package com.weibo.fm.ui.fragment;

import com.weibo.fm.R;
import com.weibo.fm.actions.BackgroundExecutor;
import com.weibo.fm.data.model.Category;
import com.weibo.fm.data.model.DiscoveryPage;
import com.weibo.fm.task.TaskFinishListener;
import com.weibo.fm.task.TaskResult;
import com.weibo.fm.util.ResourceUtils;

class DiscoveryLoadListener implements TaskFinishListener {

    final DiscoveryFragment owner;

    DiscoveryLoadListener(DiscoveryFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onTaskFinished(TaskResult result) {

        if (result == null || result.getCode() != 0) {
            if (owner.pageData == null) {
                owner.emptyView.setState(10004,
                        ResourceUtils.getString(R.string.service_error));
            }

        } else {
            DiscoveryPage page = (DiscoveryPage) result.getContent();
            if (page == null) {
                if (owner.pageData == null) {
                    owner.emptyView.setState(10004,
                            ResourceUtils.getString(R.string.service_error));
                }

            } else {
                owner.pageData = page;
                // add top blank
                Category blank = new Category();
                // Index 0 stays blank; loadCategories skips it when sending categories back.
                owner.pageData.getCategories().add(0, blank);

                owner.bindPage(false);
                // Runs after binding and reads pageData when it executes.
                BackgroundExecutor.getInstance().execute(new DiscoveryCacheTask(this));

                owner.emptyView.setState(10003, null);
            }
        }

        if (owner.refreshing) {
            owner.refreshLayout.setRefreshing(false);
            owner.refreshing = false;
        }
    }

}
