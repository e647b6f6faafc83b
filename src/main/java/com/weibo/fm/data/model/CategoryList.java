/*
 * Serializable wrapper whose category list starts empty and is returned live, not copied.
 */
package com.weibo.fm.data.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CategoryList implements Serializable {

    private List<Category> items = new ArrayList<>();

    public List<Category> getItems() {
        return items;
    }
}
