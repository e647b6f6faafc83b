/*
 * Top-level list of DiscoveryRadioItem groups with a two-step lookup. getChildItem first
 * bounds-checks the group index, then passes the child index to that group's getItem. It returns
 * null when either index is out of range or when the group entry is null.
 */
package com.weibo.fm.data.model;

import java.io.Serializable;
import java.util.ArrayList;

public class DiscoveryRadioList implements Serializable {

    private ArrayList<DiscoveryRadioItem> items = new ArrayList<DiscoveryRadioItem>();

    public ArrayList<DiscoveryRadioItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<DiscoveryRadioItem> items) {
        this.items = items;
    }

    public JsonDataObject getChildItem(int groupPosition, int childPosition) {
        if (groupPosition >= 0 && groupPosition < this.items.size()) {
            DiscoveryRadioItem item = items.get(groupPosition);
            if (item != null) {
                return item.getItem(childPosition);
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // Each name is followed by a comma, so groups "A" and "B" print as
        // "DiscoveryRadioList{A,B,}".
        StringBuilder sb = new StringBuilder("DiscoveryRadioList{");
        for (DiscoveryRadioItem item : items) {
            sb.append(item.getName() + ",");
        }
        sb.append("}");
        return sb.toString();
    }
}
