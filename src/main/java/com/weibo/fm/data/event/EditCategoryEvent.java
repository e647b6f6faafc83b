/*
 * Carries a success flag and a category list; the list reference is stored as given, and
 * getCategories returns that same reference.
 */
package com.weibo.fm.data.event;

import com.weibo.fm.data.model.Category;

import java.util.List;

public class EditCategoryEvent {
    public boolean success;
    private List<Category> categories;

    public EditCategoryEvent(boolean success, List<Category> categories) {
        super();
        this.success = success;
        this.categories = categories;
    }

    /**
     * @return the categories
     */
    public List<Category> getCategories() {
        return categories;
    }
}
