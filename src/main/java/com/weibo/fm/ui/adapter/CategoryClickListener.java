/*
 * Handles a tap on one cell of the category pager. Index 0 is the fixed radio entry and opens a
 * RadioFragment; any other index opens a CategoryDetailFragment for categories.get(index). Both
 * paths pass a localized string to ToastUtils.logSquareEvent.
 */
package com.weibo.fm.ui.adapter;

import android.os.Bundle;
import android.view.View;

import com.weibo.fm.R;
import com.weibo.fm.actions.ToastUtils;
import com.weibo.fm.data.model.Category;
import com.weibo.fm.ui.fragment.CategoryDetailFragment;
import com.weibo.fm.ui.fragment.RadioFragment;
import com.weibo.fm.ui.page.MainActivity;
import com.weibo.fm.util.ResourceUtils;

class CategoryClickListener implements View.OnClickListener {
    final CategoryPagerAdapter adapter;
    final int index;

    CategoryClickListener(CategoryPagerAdapter adapter, int index) {
        this.adapter = adapter;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        // Index 0 never reads the list, matching CategoryPagerAdapter, which draws slot 0 as the
        // radio cell instead of from categories.get(0).
        if (index == 0) {
            ((MainActivity)adapter.context).showFragment(new RadioFragment());
            ToastUtils.logSquareEvent(ResourceUtils.getString(R.string.discover_click_radio));
        } else {
            Category category = adapter.categories.get(index);
            CategoryDetailFragment detail = new CategoryDetailFragment();
            Bundle arg = new Bundle();
            // The detail fragment gets the category through its arguments under these two keys, so
            // any reader of "category_name" and "category_id" must use the same spelling.
            arg.putString("category_name", category.getItemName());
            arg.putLong("category_id", category.getItemId());
            detail.setArguments(arg);
            ((MainActivity)adapter.context).showFragmentWithAnim(detail,
                    true);
            ToastUtils.logSquareEvent(ResourceUtils.getString(R.string.discover_click_category));
        }
    }
}
