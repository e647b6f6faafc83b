/*
 * Holds one album's identifying and display fields plus its list of Song programs. It is
 * serializable, so the whole object can be passed or stored at once. equals and hashCode read only
 * item_id and item_name, so that pair must not change while an Album sits in a hash-based
 * collection. update merges newer data for the same album into an existing instance, field by
 * field.
 */
package com.weibo.fm.data.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Album extends JsonDataObject implements Serializable {

    private long item_id;                           // 专辑ID
    private String item_name;                       // 专辑名
    private String item_type;                       // 专辑类型
    private String adv_img;                          // 专辑封面
    private boolean is_liked;                       // 是否已点赞
    private long category_id;                            // 主题ID
    private String category_name;                   // 主题名
    private String introduce;

    /**
     * Starts as an empty list, so getPrograms returns a non-null list until setPrograms replaces
     * it.
     */
    private List<Song> programs = new ArrayList<Song>();    // 节目列表


    @Override
    public String toString() {
        return "Album{" +
                "item_id=" + item_id +
                ", item_name='" + item_name + '\'' +
                ", item_type='" + item_type + '\'' +
                ", adv_img='" + adv_img + '\'' +
                ", is_liked=" + is_liked +
                ", category_id=" + category_id +
                ", category_name='" + category_name + '\'' +
                ", introduce='" + introduce + '\'' +
                ", programs=" + programs +
                '}';
    }

    public long getItemId() {
        return item_id;
    }

    public void setItemId(long id) {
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

    public boolean isLiked() {
        return is_liked;
    }

    public void setIsLiked(boolean liked) {
        this.is_liked = liked;
    }

    public long getCategoryId() {
        return category_id;
    }

    public void setCategoryId(long id) {
        this.category_id = id;
    }

    public String getCategoryName() {
        return category_name;
    }

    public void setCategoryName(String name) {
        this.category_name = name;
    }


    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public List<Song> getPrograms() {
        return programs;
    }

    public void setPrograms(List<Song> programs) {
        this.programs = programs;
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject o) {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Album album = (Album) o;

        // A null item_name is treated as equal only to another null item_name.
        return item_id == album.item_id && TextUtils.equals(item_name, album.item_name);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XORing its high half into its low half; for item_id
        // 0x100000002 the high half 1 and low half 2 give 3.
        int result = (int) (item_id ^ (item_id >>> 32));
        // Combines the two fields with the usual 31 multiplier, and a null name adds 0, which
        // keeps the hash consistent with equals treating two null names as equal.
        result = 31 * result + (item_name != null ? item_name.hashCode() : 0);
        return result;
    }

    /**
     * Copies fields from another Album only when both share the same item_id; a null argument or a
     * different id leaves this object unchanged.
     */
    public void update(Album a){
        if (a == null || a.getItemId()!=this.getItemId()){
            return;
        }

        // Each string field is overwritten only when the incoming value is non-empty, so a sparse
        // update cannot blank out values already held.
        if (!TextUtils.isEmpty(a.getAdvImg())){
            this.setAdvImg(a.getAdvImg());
        }

        if (!TextUtils.isEmpty(a.getIntroduce())){
            this.setIntroduce(a.getIntroduce());
        }

        if (!TextUtils.isEmpty(a.getCategoryName())){
            this.setCategoryName(a.getCategoryName());
        }

        if (!TextUtils.isEmpty(a.getItemName())){
            this.setItemName(a.getItemName());
        }

        // An incoming id of zero or below counts as absent and keeps the current category.
        if (a.getCategoryId()>0){
            this.setCategoryId(a.getCategoryId());
        }

        // The liked flag is copied unconditionally, so an incoming false clears it; item_type and
        // programs are never touched by update.
        this.setIsLiked(a.isLiked());

    }
}
