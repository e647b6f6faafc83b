/*
 * A node in a two-level radio listing: each item has an id, a name and an image, and holds either
 * Song radios or child DiscoveryRadioItem entries. getItem picks one child by index and prefers
 * radios. Both lists start empty, and sub_items and adv_img have no setters here.
 */
package com.weibo.fm.data.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DiscoveryRadioItem extends JsonDataObject implements Serializable {

    private long id;
    private String name;
    private List<DiscoveryRadioItem> sub_items = new ArrayList<DiscoveryRadioItem>();
    private List<Song> radios = new ArrayList<Song>();
    private String adv_img;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<DiscoveryRadioItem> getSubItems() {
        return sub_items;
    }

    public boolean hasSubItems() {
        return !sub_items.isEmpty();
    }

    public List<Song> getRadios() {
        return radios;
    }

    public void setRadios(List<Song> radios) {
        this.radios = radios;
    }

    public boolean hasRadio() {
        return !radios.isEmpty();
    }

    /**
     * Radios take priority: when radios is non-empty, sub_items is never consulted, so with 2
     * radios and 5 sub items, index 3 returns null rather than a sub item.
     */
    public JsonDataObject getItem(int i) {
        if (i >= 0) {
            if (hasRadio()) {
                if (i < radios.size()) {
                    return radios.get(i);
                }
            } else if (hasSubItems()) {
                if (i < sub_items.size()) {
                    return sub_items.get(i);
                }
            }
        }
        // Negative indexes, out-of-range indexes and items whose two lists are both empty all end
        // here.
        return null;
    }

    public String getAdvImg() {
        return adv_img;
    }

    @Override
    public String toString() {
        return "DiscoveryRadioItem{" +
                "name='" + name + '\'' +
                ", radios=" + radios.size() +
                ", sub_items=" + sub_items.size() +
                '}';
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject o) {
        return null;
    }
}
