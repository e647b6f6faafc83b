/*
 * Serializable model of one category with its display fields, a selection flag and its albums. As
 * in Album, equals and hashCode use only item_id and item_name, so is_selected, adv_img and the
 * album list can change without affecting identity. Here the id is an int and feeds the hash
 * directly.
 */
package com.weibo.fm.data.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Category extends JsonDataObject implements Serializable {

    private int item_id;                           // 分类ID
    private String item_name;                       // 分类名
    private String item_type;                       // 分类类型
    private String adv_img;                          // 主题图片
    private boolean is_selected;                      // 是否已選中
    /**
     * Starts empty, so getAlbums is non-null until setAlbums replaces it.
     */
    private List<Album> albums = new ArrayList<Album>();         // 专辑列表

    public int getItemId() {
        return item_id;
    }

    public void setItemId(int id) {
        this.item_id = id;
    }

    public String getItemName() {
        return item_name;
    }

    public void setItemName(String name) {
        this.item_name = name;
    }

    public String getItemType() {
        return item_type;
    }

    public void setItemType(String type) {
        this.item_type = type;
    }

    public String getAdvImg() {
        return adv_img;
    }

    public void setAdvImg(String logo) {
        this.adv_img = logo;
    }

    public boolean isSelected() {
        return is_selected;
    }

    public void setIsSelected(boolean isSelected){
        this.is_selected = isSelected;
    }

    public List<Album> getAlbums() {
        return albums;
    }

    public void setAlbums(List<Album> albums) {
        this.albums = albums;
    }

    @Override
    public String toString() {
        return "Category{" +
                "item_id=" + item_id +
                ", item_name='" + item_name + '\'' +
                ", item_type='" + item_type + '\'' +
                ", adv_img='" + adv_img + '\'' +
                ", is_selected=" + is_selected +
                ", albums=" + albums +
                '}';
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject o) {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Category category = (Category) o;

        if (item_id != category.item_id) return false;
        // Null-safe name comparison: true when both names are null, or both are non-null and
        // equal; a null name never equals a non-null one.
        return !(item_name != null ? !item_name.equals(category.item_name) : category.item_name != null);

    }

    @Override
    public int hashCode() {
        // The int id is used as-is as the hash seed, then combined with the name hash by the usual
        // 31 multiplier, with a null name adding 0.
        int result = item_id;
        result = 31 * result + (item_name != null ? item_name.hashCode() : 0);
        return result;
    }
}
