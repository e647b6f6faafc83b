/*
 * A page of hot albums plus a next_page flag, which hasMore exposes; items starts null and has no
 * setter here.
 */
package com.weibo.fm.data.model;

import java.io.Serializable;
import java.util.ArrayList;

public class HotsList implements Serializable {

    private boolean next_page;
    private ArrayList<Album> items;

    public ArrayList<Album> getItems() {
        return items;
    }

    public boolean hasMore(){
        return next_page;
    }

    @Override
    public String toString(){
        String info = "";
        return info;
    }

}
