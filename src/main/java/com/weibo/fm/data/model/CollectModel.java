/*
 * Groups collected albums and Song radios into one object and reports on them. Both lists start
 * null until set. The size, string and validity helpers check each list with
 * CollectionUtils.isNotEmpty before touching it. isValid is true when at least one list has
 * content.
 */
package com.weibo.fm.data.model;

import com.weibo.fm.util.CollectionUtils;

import java.util.ArrayList;

public class CollectModel {
    private ArrayList<Album> albums;
    private ArrayList<Song> radios;

    public ArrayList<Album> getAlbums() {
        return albums;
    }

    public void setAlbums(ArrayList<Album> albums) {
        this.albums = albums;
    }

    public ArrayList<Song> getRadios() {
        return radios;
    }

    public void setRadios(ArrayList<Song> radios) {
        this.radios = radios;
    }

    @Override
    public String toString() {
        // Albums are printed first and radios second, each entry on its own line via the helpers
        // below.
        String rsult = "collectModel{albums=";
        rsult = rsult + getAlbumnStr();
        rsult = rsult + "\n radios=";
        rsult = rsult + getRadioStr();
        rsult = rsult + "}";
        return rsult;
    }

    public String getRadioStr() {
        String radioStr = "";
        if (CollectionUtils.isNotEmpty(radios)) {
            for (Song r : radios) {
                // Each Song's text is followed by a newline, so a two-item list yields two lines
                // ending in a trailing newline.
                radioStr = radioStr + r.toString() + "\n";
            }
        }
        return radioStr;
    }

    public String getAlbumnStr() {
        String albumStr = "";
        if (CollectionUtils.isNotEmpty(albums)) {
            for (Album a : albums) {
                albumStr = albumStr + a.toString() + "\n";
            }
        }
        return albumStr;
    }

    public int getAlbumSize() {
        // Returns 0 instead of calling size when the check fails.
        return CollectionUtils.isNotEmpty(albums) ? albums.size() : 0;
    }

    public int getRadioSize() {
        return CollectionUtils.isNotEmpty(radios) ? radios.size() : 0;
    }

    public boolean isValid() {
        return CollectionUtils.isNotEmpty(radios) || CollectionUtils.isNotEmpty(albums);
    }

    // 2: both lists empty, 0: both filled, 1: only one filled
    public int getCount() {
        if (!CollectionUtils.isNotEmpty(albums) && !CollectionUtils.isNotEmpty(radios)) {
            return 2;
        }
        if (CollectionUtils.isNotEmpty(albums) && CollectionUtils.isNotEmpty(radios)) {
            return 0;
        }
        return 1;
    }
}
