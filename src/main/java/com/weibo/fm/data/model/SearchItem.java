/*
 * One section of search results: a section type from the TYPE_ constants, the entries shown in
 * that section, and a flag saying that more entries exist than are shown. SearchModel builds
 * these, trimming each list to three entries and setting the flag.
 */
package com.weibo.fm.data.model;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class SearchItem extends JsonDataObject implements Serializable {

    public static final int TYPE_ALBUM = 0;
    public static final int TYPE_PROGRAM = 1;
    public static final int TYPE_RADIO = 2;
    /**
     * The same value SearchMore assigns as its own type tag.
     */
    public static final int TYPE_MORE = 3;

    /**
     * Null until setItemList is called; SearchModel sets it on every section it creates.
     */
    private List<JsonDataObject> mItemList;
    /**
     * -1 means that no section type has been assigned.
     */
    private int mItemType = -1;

    private boolean mIsHasMore = false;

    public List<JsonDataObject> getItemList() {
        return mItemList;
    }

    public int getItemType() {
        return mItemType;
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
        return null;
    }


    public boolean isHasMore() {
        return mIsHasMore;
    }

    public void setIsHasMore(boolean isHasMore) {
        this.mIsHasMore = isHasMore;
    }

    public void setItemList(List<JsonDataObject> mItemList) {
        this.mItemList = mItemList;
    }

    public void setItemType(int mItemType) {
        this.mItemType = mItemType;
    }

    @Override
    public String toString() {
        return "SearchItem{" +
                "mItemType='" + mItemType + '\'' +
                ", mItemList=" + mItemList +
                '}';
    }
}
