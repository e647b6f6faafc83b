/*
 * Holds one page of songs and a flag saying whether another page follows. toString joins each
 * song's text with a semicolon and a newline, so items must be set before it is called.
 */
package com.weibo.fm.data.model;

import java.io.Serializable;
import java.util.ArrayList;

public class LivingList implements Serializable {


    private ArrayList<Song> items;
    private boolean next_page;

    public ArrayList<Song> getItems() {
        return items;
    }

    public boolean hasMore() {
        return next_page;
    }

    @Override
    public String toString() {
        String strItems = "";
        for (Song song : items) {
            strItems += song.toString() + ";\n";
        }

        return strItems;
    }

}
