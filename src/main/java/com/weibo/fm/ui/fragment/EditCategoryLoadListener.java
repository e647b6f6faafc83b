/*
 * Applies the server's category list to EditCategoryFragment when the loadCategoryList request
 * finishes. On code 0 with content, it replaces otherCategories, removes categories already in the
 * drag grid, refreshes the other grid and starts SaveCategoriesTask on the background executor.
 */
package com.weibo.fm.ui.fragment;

import com.weibo.fm.actions.BackgroundExecutor;
import com.weibo.fm.data.model.Category;
import com.weibo.fm.data.model.CategoryList;
import com.weibo.fm.task.TaskFinishListener;
import com.weibo.fm.task.TaskResult;

class EditCategoryLoadListener implements TaskFinishListener {

    final EditCategoryFragment  fragment;

    EditCategoryLoadListener(EditCategoryFragment editCategory) {
        fragment = editCategory;
    }

    public void onTaskFinished(TaskResult taskResult) {
        // A nonzero code or missing content leaves the list from the cache on screen.
        if(taskResult.getCode() != 0 || taskResult.getContent() == null)
            return;
        CategoryList result = (CategoryList) taskResult.getContent();
        fragment.otherCategories = result.getItems();
        for(Category category : fragment.dragCategories) {
            if(fragment.otherCategories.contains(category))
                fragment.otherCategories.remove(category);
        }
        fragment.otherAdapter.setCategories(fragment.otherCategories);
        fragment.otherAdapter.notifyDataSetChanged();
        BackgroundExecutor.getInstance().execute(new SaveCategoriesTask(this));
    }
}
