/*
 * Collects radio songs across pages. update appends another page's items and takes over that
 * page's next-page flag, so the flag reflects the last page merged.
 */
package com.weibo.fm.data.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RadioList implements Serializable {


    private List<Song> items = new ArrayList<Song>();
    private boolean next_page;


    public List<Song> getItems() {
        return items;
    }

    public boolean hasNextPage() {
        return next_page;
    }

    public void setItems(List<Song> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        return "CategoryRadioList{" +
                "items=" + items.size() +
                ", next_page=" + next_page +
                '}';
    }

    /**
     * A null page is ignored. Songs are not checked for duplicates, so merging the same page twice
     * lists its songs twice.
     */
    public void update(RadioList list) {
        if (list != null) {
            items.addAll(list.getItems());
            this.next_page = list.hasNextPage();
        }
    }

}
