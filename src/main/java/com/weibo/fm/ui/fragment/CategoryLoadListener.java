/*
 * Receives the finish callback of the category replace request sent by
 * DiscoveryFragment.loadCategories; its handler leaves the result unused.
 */
package com.weibo.fm.ui.fragment;

import com.weibo.fm.task.TaskFinishListener;
import com.weibo.fm.task.TaskResult;

class CategoryLoadListener implements TaskFinishListener {

    final DiscoveryFragment owner;

    CategoryLoadListener(DiscoveryFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onTaskFinished(TaskResult result) {}
}
