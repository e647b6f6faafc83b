/*
 * Turns a discovery-page response into a DiscoveryPage. parse checks the top-level code, then
 * hands each section of the data object to a helper: carousel songs, categories, live and hot
 * lists, and recommendations. Most helpers pass each element's JSON text to GsonUtil.
 * Recommendations are read field by field, and their items are sorted into songs or albums by
 * item_type. Each helper returns null for a missing section, so the matching DiscoveryPage field
 * stays null.
 */
package com.weibo.fm.data.parser;

import com.weibo.fm.data.model.Album;
import com.weibo.fm.data.model.Category;
import com.weibo.fm.data.model.DiscoveryPage;
import com.weibo.fm.data.model.HotsList;
import com.weibo.fm.data.model.JsonDataObject;
import com.weibo.fm.data.model.LivingList;
import com.weibo.fm.data.model.Recommend;
import com.weibo.fm.data.model.Song;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoveryParser extends BaseParser {

    private LivingList parseLiving(JSONObject json) {
        if (json != null) {
            return GsonUtil.fromJson(json.toString(), LivingList.class);
        } else
            return null;
    }

    /**
     * A null array gives null, while an empty array gives an empty list. Each element is turned
     * back into JSON text and mapped to a Song by Gson.
     */
    private ArrayList<Song> parseSongs(JSONArray songArray) {
        ArrayList<Song> songs = null;
        if (songArray != null) {
            songs = new ArrayList<Song>();
            int count = songArray.length();
            for (int i = 0; i < count; i++) {
                JSONObject song = songArray.optJSONObject(i);
                songs.add(GsonUtil.fromJson(song.toString(), Song.class));
            }
        }

        return songs;
    }

    private HotsList parseHots(JSONObject json) {
        if (json != null) {
            return GsonUtil.fromJson(json.toString(), HotsList.class);
        } else
            return null;
    }

    private ArrayList<Category> parseCategories(JSONArray categoryArray) {
        ArrayList<Category> categories = null;
        if (categoryArray != null) {
            categories = new ArrayList<Category>();

            int count = categoryArray.length();
            for (int i = 0; i < count; i++) {
                JSONObject category = categoryArray.optJSONObject(i);
                categories.add(GsonUtil.fromJson(category.toString(), Category.class));
            }
        }
        return categories;
    }

    /**
     * Absent fields fall back to the opt defaults: category_id 0, next_page false and an empty
     * recommend_name. items goes through parseItems and stays null when it is absent.
     */
    private ArrayList<Recommend> parseRecommends(JSONArray recommentArray) {
        ArrayList<Recommend> recommends = null;
        if (recommentArray != null) {
            recommends = new ArrayList<Recommend>();

            int count = recommentArray.length();
            for (int i = 0; i < count; i++) {
                JSONObject obj = recommentArray.optJSONObject(i);
                Recommend recommend = new Recommend();
                recommend.setCategoryId(obj.optInt("category_id"));
                recommend.setNextPage(obj.optBoolean("next_page"));
                recommend.setRecommendName(obj.optString("recommend_name"));
                recommend.setItems(parseItems(obj.optJSONArray("items")));

                recommends.add(recommend);

            }
        }
        return recommends;
    }

    private ArrayList<JsonDataObject> parseItems(JSONArray itemsArray) {
        ArrayList<JsonDataObject> items = null;
        if (itemsArray != null) {
            items = new ArrayList<JsonDataObject>();

            int count = itemsArray.length();
            for (int i = 0; i < count; i++) {
                JSONObject item = itemsArray.optJSONObject(i);
                // item_type 1 is a program (song), 2 is an album
                int itemType = item.optInt("item_type", -1);
                if (itemType == 1) {
                    items.add(GsonUtil.fromJson(item.toString(), Song.class));
                } else if (itemType == 2) {
                    items.add(GsonUtil.fromJson(item.toString(), Album.class));
                }
            }
        }

        return items;
    }

    @Override
    public Object parse(String json) throws JSONException {
        JSONObject responseJson = new JSONObject(json);
        // A missing code reads as 100000; anything but 0 makes parse return null without reading
        // data.
        this.code = responseJson.optInt("code", 100000);
        if (this.code == 0) {
            // getJSONObject throws JSONException when data is missing or is not an object, and
            // parse passes that exception on to its caller.
            JSONObject data = responseJson.getJSONObject("data");
            if (data != null) {
                DiscoveryPage discoveryPage = new DiscoveryPage();
                discoveryPage.setCarousels(parseSongs(data.optJSONArray("carousels")));
                discoveryPage.setCategories(parseCategories(data.optJSONArray("categories")));
                discoveryPage.setLives(parseLiving(data.optJSONObject("lives")));
                discoveryPage.setHots(parseHots(data.optJSONObject("hots")));
                discoveryPage.setRecommends(parseRecommends(data.optJSONArray("recommends")));

                return discoveryPage;
            } else
                return null;
        } else
            return null;

    }
}
