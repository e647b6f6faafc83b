/*
 * Holds the groups of a search result, each a SearchItem with a type and a list of entries, and
 * can find a group by type or render all groups as text. The list starts empty, and setSearchList
 * replaces it with the caller's own list object.
 */
package com.weibo.fm.data.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchItemList extends JsonDataObject implements Serializable{

    private List<SearchItem> mSearchList;

    public SearchItemList(){
        this.mSearchList = new ArrayList<SearchItem>();
    }

    /**
     * Returns the first group whose type equals the argument, or null when none does; a later
     * group of the same type is never reached.
     */
    public SearchItem getSearchItemByType(int type){
        for(SearchItem item : mSearchList){
            if(type == item.getItemType()){
                return item;
            }
        }
        return null;
    }

    public List<SearchItem> getSearchList() {
        return mSearchList;
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
        return null;
    }

    public void setSearchList(List<SearchItem> list) {
        mSearchList = list;
    }

    @Override
    public String toString(){
        // Each group writes "type:" and then one line per entry; album entries and program or
        // radio entries add their own text and ";", while entries of any other group type add only
        // the newline.
        StringBuilder sb = new StringBuilder();
        for(SearchItem item : mSearchList){
            sb.append(item.getItemType()).append(":");
            for(JsonDataObject o : item.getItemList()){
                if(item.getItemType() == SearchItem.TYPE_ALBUM){
                    sb.append(((Album)o).toString()).append(";");
                }
                else if(item.getItemType() == SearchItem.TYPE_PROGRAM || item.getItemType() == SearchItem.TYPE_RADIO){
                    sb.append(((Song)o).toString()).append(";");
                }
                sb.append("\n");
            }
        }

        return sb.toString();
    }
}
