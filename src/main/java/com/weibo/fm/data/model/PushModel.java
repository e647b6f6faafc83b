/*
 * Push message payload split into two parts: an extra part with album and program ids, and a
 * display part with title and content. The getters return -1 or null when the matching part is
 * absent. toString goes through those getters, so it works even when both parts are missing.
 */
package com.weibo.fm.data.model;

import java.io.Serializable;

public class PushModel implements Serializable {

    private MsgExtra extra;

    private MsgMps mps;

    public long getAlbumId() {
        return extra == null ? -1 : extra.album_id;
    }

    public String getContent() {
        return mps == null ? null : mps.content;
    }

    public long getProgramId() {
        return extra == null ? -1 : extra.program_id;
    }

    public String getTitle() {
        return mps == null ? null : mps.title;
    }

    @Override
    public String toString() {
        return "PushModel{" +
                "title='" + getTitle() +
                "', content='" + getContent() +
                "', album_id=" + getAlbumId() +
                ", program_id=" + getProgramId() +
                '}';
    }

    /**
     * Non-static inner classes, so each instance also holds a reference to its enclosing
     * PushModel.
     */
    class MsgExtra implements Serializable {

        public long album_id;
        public long program_id;

    }

    class MsgMps implements Serializable {

        public String title;
        public String content;

    }

}
