/*
 * One page of program discovery results, pairing a category list with an album list and a
 * next_page flag. Both lists start empty rather than null. toString reports only the two list
 * sizes, for example "categorys=3, albums=20", so logging it stays short however many items were
 * loaded.
 */
package com.weibo.fm.data.model;

import java.io.Serializable;
import java.util.ArrayList;

public class DiscoveryProgramList implements Serializable {

    private ArrayList<Category> categorys = new ArrayList<Category>();
    private ArrayList<Album> albums = new ArrayList<Album>();
    private boolean next_page;

    public ArrayList<Category> getCategorys() {
        return categorys;
    }

    public void setCategorys(ArrayList<Category> categorys) {
        this.categorys = categorys;
    }

    public ArrayList<Album> getAlbums() {
        return albums;
    }

    public void setAlbums(ArrayList<Album> albums) {
        this.albums = albums;
    }

    public boolean isNext_page() {
        return next_page;
    }

    public void setNext_page(boolean next_page) {
        this.next_page = next_page;
    }

    @Override
    public String toString() {
        return "DiscoveryProgramList{" +
                "next_page=" + next_page +
                ", categorys=" + categorys.size() +
                ", albums=" + albums.size() +
                '}';
    }
}
