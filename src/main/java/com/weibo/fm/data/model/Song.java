/*
 * Model for both radio stations and programs, told apart by item_type: 1 is a radio and 3 is a
 * program. Some fields are shared, some apply only to radios and some only to programs. equals and
 * hashCode use the same 13 fields, leaving out the category fields, is_liked, last_update and the
 * two sizes. updateRadio merges fresher non-empty values from another copy of the same item into
 * this one.
 */
package com.weibo.fm.data.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class Song extends JsonDataObject implements Serializable {

    /**
     * A fixed serial version lets serialized songs still be read after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = -1672970955045193907L;
    public static final int TYPE_RADIO = 1;
    public static final int TYPE_PROGRAM = 3;

    /**
     * The category id and name are strings and are left out of equals and hashCode.
     */
    private String category_id;

    private String category_name;

    private long item_id;

    private String item_name;

    private int item_type;

    private String play_url;

    /**
     * Left out of equality, so liking a radio does not change whether two songs compare equal.
     */
    private boolean is_liked;

    /* radio only */
    private String desc;

    private String hz;

    private String radio_category_name;

    private int radio_category_id;

    private String city_code;

    private String backup_play_url;

    /* program only */
    private String adv_img;

    private String last_update;

    private long album_id;

    private String album_name;

    /**
     * The file size and cache size are left out of equals and hashCode.
     */
    private long fileSize;

    private long cacheSize;


    /**
     * Requires exactly the same runtime class, so a LoadingModel never equals a plain Song, even
     * when every field matches.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Song song = (Song) o;

        // Primitive fields are compared first, before the string fields.
        if (item_id != song.item_id) {
            return false;
        }

        if (item_type != song.item_type) {
            return false;
        }

        if (radio_category_id != song.radio_category_id) {
            return false;
        }

        if (album_id != song.album_id) {
            return false;
        }

        // Two nulls count as equal here, while a null compared with any value does not.
        if (item_name != null ? !item_name.equals(song.item_name) : song.item_name != null) {
            return false;
        }

        if (play_url != null ? !play_url.equals(song.play_url) : song.play_url != null) {
            return false;
        }

        if (desc != null ? !desc.equals(song.desc) : song.desc != null) {
            return false;
        }

        if (hz != null ? !hz.equals(song.hz) : song.hz != null) {
            return false;
        }

        if (radio_category_name != null ? !radio_category_name.equals(song.radio_category_name)
                : song.radio_category_name != null) {
            return false;
        }

        if (city_code != null ? !city_code.equals(song.city_code) : song.city_code != null) {
            return false;
        }

        if (backup_play_url != null ? !backup_play_url.equals(song.backup_play_url)
                : song.backup_play_url != null) {
            return false;
        }

        if (adv_img != null ? !adv_img.equals(song.adv_img) : song.adv_img != null) {
            return false;
        }

        if (album_name != null ? !album_name.equals(song.album_name) : song.album_name != null) {
            return false;
        }

        return true;

    }

    public String getCategory_id() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public long getItemId() {
        return item_id;
    }

    public String getItemName() {
        return item_name;
    }

    public int getItemType() {
        return item_type;
    }

    public String getPlayUrl() {
        return play_url;
    }

    /**
     * The Program and Radio prefixes only group these accessors; they read and write the fields
     * whatever the item_type is.
     */
    public String getProgramAdvImg() {
        return adv_img;
    }

    public long getProgramAlbumId() {
        return album_id;
    }

    public String getProgramAlbumName() {
        return album_name;
    }

    public long getProgramCacheSize() {
        return cacheSize;
    }

    public long getProgramFileSize() {
        return fileSize;
    }

    public String getProgramLastUpdate() {
        return last_update;
    }

    public String getRadioBackupPlayUrl() {
        return backup_play_url;
    }

    public int getRadioCategoryId() {
        return radio_category_id;
    }

    public String getRadioCategoryName() {
        return radio_category_name;
    }

    public String getRadioCityCode() {
        return city_code;
    }

    public String getRadioDesc() {
        return desc;
    }

    public String getRadioHz() {
        return hz;
    }

    public boolean hasCache() {
        return false;
    }
    /**
     * Covers exactly the fields equals compares, so songs that are equal always get the same hash.
     */
    @Override
    public int hashCode() {
        // Folds the long into an int by XORing its high and low halves. For item_id 2^32 + 1 the
        // halves are both 1, so this gives 0.
        int result = (int) (item_id ^ (item_id >>> 32));
        // Multiplying by 31 before each field makes the result depend on the field order as well
        // as the values.
        result = 31 * result + (item_name != null ? item_name.hashCode() : 0);
        result = 31 * result + item_type;
        result = 31 * result + (play_url != null ? play_url.hashCode() : 0);
        result = 31 * result + (desc != null ? desc.hashCode() : 0);
        result = 31 * result + (hz != null ? hz.hashCode() : 0);
        result = 31 * result + (radio_category_name != null ? radio_category_name.hashCode() : 0);
        result = 31 * result + radio_category_id;
        result = 31 * result + (city_code != null ? city_code.hashCode() : 0);
        result = 31 * result + (backup_play_url != null ? backup_play_url.hashCode() : 0);
        result = 31 * result + (adv_img != null ? adv_img.hashCode() : 0);
        result = 31 * result + (int) (album_id ^ (album_id >>> 32));
        result = 31 * result + (album_name != null ? album_name.hashCode() : 0);
        return result;
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
        return null;
    }

    /**
     * A radio (type 1) or any other type value gives false.
     */
    public boolean isProgram() {
        return item_type == TYPE_PROGRAM;
    }

    public boolean isRadioLiked() {
        return is_liked;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public void setItemId(long item_id) {
        this.item_id = item_id;
    }

    public void setItemName(String item_name) {
        this.item_name = item_name;
    }

    public void setItemType(int item_type) {
        this.item_type = item_type;
    }

    public void setPlayUrl(String play_url) {
        this.play_url = play_url;
    }

    public void setProgramAdvImg(String adv_img) {
        this.adv_img = adv_img;
    }

    public void setProgramAlbumId(long album_id) {
        this.album_id = album_id;
    }

    public void setProgramAlbumName(String album_name) {
        this.album_name = album_name;
    }

    public void setProgramCacheSize(long cacheSize) {
        this.cacheSize = cacheSize;
    }

    public void setProgramCanStayInPool(boolean isCache) {
    }

    public void setProgramFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setProgramLastUpdate(String last_update) {
        this.last_update = last_update;
    }

    public void setRadioBackupPlayUrl(String backup_play_url) {
        this.backup_play_url = backup_play_url;
    }


    public void setRadioCategoryId(int radio_category_id) {
        this.radio_category_id = radio_category_id;
    }

    public void setRadioCategoryName(String radio_category_name) {
        this.radio_category_name = radio_category_name;
    }

    public void setRadioCityCode(String city_code) {
        this.city_code = city_code;
    }

    public void setRadioDesc(String desc) {
        this.desc = desc;
    }

    public void setRadioHz(String hz) {
        this.hz = hz;
    }

    public void setRadioLiked(boolean is_liked) {
        this.is_liked = is_liked;
    }

    @Override
    public String toString() {
        return "Song{" +
                "item_id=" + item_id +
                ", item_name='" + item_name + '\'' +
                ", item_type=" + item_type +
                ", play_url='" + play_url + '\'' +
                ", is_liked=" + is_liked +
                ", desc='" + desc + '\'' +
                ", hz='" + hz + '\'' +
                ", radio_category_name='" + radio_category_name + '\'' +
                ", radio_category_id=" + radio_category_id +
                ", city_code='" + city_code + '\'' +
                ", backup_play_url='" + backup_play_url + '\'' +
                ", adv_img='" + adv_img + '\'' +
                ", last_update='" + last_update + '\'' +
                ", album_id=" + album_id +
                ", album_name='" + album_name + '\'' +
                ", fileSize=" + fileSize +
                ", cacheSize=" + cacheSize +
                '}';
    }

    public void updateProgram(Song song) {
    }

    /**
     * Merges another copy of the same item into this one. The merge stops without changes if the
     * other song is null, has a different item id or item type, or has a negative id. Name, play
     * URL, backup URL, frequency and city code are copied only when non-empty, so blank values in
     * the update never wipe stored ones. Example: an update with play_url "b" and an empty hz
     * replaces play_url and keeps the old hz. The description and category fields are never
     * touched.
     */
    public void updateRadio(Song song) {
        if (song == null) {
            return;
        }

        if (item_id != song.getItemId()) {
            return;
        }

        // Checked after the id match, so it rejects an update where both songs share the same
        // negative id.
        if (song.getItemId() < 0) {
            return;
        }

        if (getItemType() != song.getItemType()) {
            return;
        }

        // TextUtils.isEmpty is true for both null and "", so neither one overwrites a value.
        if (!TextUtils.isEmpty(song.getItemName())) {
            item_name = song.getItemName();
        }

        if (!TextUtils.isEmpty(song.getPlayUrl())) {
            play_url = song.getPlayUrl();
        }

        if (!TextUtils.isEmpty(song.getRadioBackupPlayUrl())) {
            backup_play_url = song.getRadioBackupPlayUrl();
        }

        if (!TextUtils.isEmpty(song.getRadioHz())) {
            hz = song.getRadioHz();
        }

        if (!TextUtils.isEmpty(song.getRadioCityCode())) {
            city_code = song.getRadioCityCode();
        }

        // Copied even when false, so an update can clear the liked state.
        is_liked = song.isRadioLiked();
    }

}
