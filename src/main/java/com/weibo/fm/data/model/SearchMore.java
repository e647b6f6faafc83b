/*
 * A search entry that holds a single text value. Its constructor tags it with
 * SearchItem.TYPE_MORE, so code that checks getType can tell it apart from regular results.
 */
package com.weibo.fm.data.model;

import java.io.Serializable;

import org.json.JSONObject;

public class SearchMore extends JsonDataObject implements Serializable {

    private String mMore;

    public SearchMore(String more) {
        super();
        this.mMore = more;
        type = SearchItem.TYPE_MORE;
    }

    public String getMore() {
        return mMore;
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
        return null;
    }

    public void setMore(String mMore) {
        this.mMore = mMore;
    }

    @Override
    public String toString() {
        return "SearchMore{" +
                "mMore='" + mMore + '\'' +
                '}';
    }
}
