/*
 * One page of program songs belonging to an album, plus a flag for whether a further page exists.
 * The item list starts empty so callers can iterate before setItems is called.
 */
package com.weibo.fm.data.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProgramList implements Serializable {


    private Album album;

    private List<Song> items = new ArrayList<Song>();

    private boolean next_page;


    public Album getAlbum() {
        return album;
    }

    public List<Song> getItems() {
        return items;
    }

    public boolean hasNextPage() {
        return next_page;
    }

    public void setAlbum(Album album) {
        this.album = album;
    }


    public void setItems(List<Song> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        // Reports only the item count, and calls size on items, so setItems must not be given
        // null.
        return "ProgramList{" +
                "album=" + album +
                ", items=" + items.size() +
                ", next_page=" + next_page +
                '}';
    }
}
