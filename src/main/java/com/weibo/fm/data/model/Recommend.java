/*
 * A recommendation section made of a category id, a display name, a next-page flag and a list of
 * JSON-backed items.
 */
package com.weibo.fm.data.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Recommend implements Serializable {

    private int category_id;

    private boolean next_page;

    private String recommend_name;

    /**
     * Starts empty. getItems returns this same list, so callers that add to it change this object,
     * while setItems swaps in a new list reference.
     */
    private ArrayList<JsonDataObject> items = new ArrayList<JsonDataObject>();

    public int getCategoryId() {
        return category_id;
    }

    public ArrayList<JsonDataObject> getItems() {
        return items;
    }

    public String getRecommendName() {
        return recommend_name;
    }

    public boolean isNextPage() {
        return next_page;
    }

    public void setCategoryId(int category_id) {
        this.category_id = category_id;
    }

    public void setItems(ArrayList<JsonDataObject> items) {
        this.items = items;
    }

    public void setNextPage(boolean next_page) {
        this.next_page = next_page;
    }

    public void setRecommendName(String recommend_name) {
        this.recommend_name = recommend_name;
    }
}
