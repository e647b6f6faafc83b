/*
 * Serializable container for the sections of one discovery response: carousel songs, categories,
 * recommendations, a hot-albums list and a live list. Every field starts null and is filled only
 * through its setter, so callers must check for null before reading any section.
 */
package com.weibo.fm.data.model;

import java.io.Serializable;
import java.util.ArrayList;

public class DiscoveryPage implements Serializable {

    private ArrayList<Song> carousels;
    private ArrayList<Category> categories;
    private ArrayList<Recommend> recommends;
    private HotsList hots;
    private LivingList lives;


    public ArrayList<Song> getCarousels() {
        return carousels;
    }

    public void setCarousels(ArrayList<Song> carousels) {
        this.carousels = carousels;
    }

    public ArrayList<Category> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<Category> categories) {
        this.categories = categories;
    }

    public ArrayList<Recommend> getRecommends() {
        return recommends;
    }

    public void setRecommends(ArrayList<Recommend> recommends) {
        this.recommends = recommends;
    }

    public HotsList getHots() {
        return hots;
    }

    public void setHots(HotsList hots) {
        this.hots = hots;
    }

    public LivingList getLives() {
        return lives;
    }

    public void setLives(LivingList lives) {
        this.lives = lives;
    }
}
