/*
 * One page of albums with a next_page flag telling whether another page can be requested; items
 * starts as an empty list rather than null.
 */
package com.weibo.fm.data.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AlbumList implements Serializable {

    private boolean next_page;
    private ArrayList<Album> items = new ArrayList<>();

    public boolean isNext_page() {
        return next_page;
    }

    public void setNext_page(boolean next_page) {
        this.next_page = next_page;
    }

    public ArrayList<Album> getItems() {
        return items;
    }

    public void setItems(ArrayList<Album> items) {
        this.items = items;
    }
}
