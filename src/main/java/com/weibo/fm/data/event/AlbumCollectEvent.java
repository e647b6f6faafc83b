/*
 * Event for an album id and state, with an optional source; both constructors pass straight to
 * HolderEvent, and DEFAULT_ID is -1000.
 */
package com.weibo.fm.data.event;

public class AlbumCollectEvent extends HolderEvent{

    public static final long DEFAULT_ID = -1000;

    public AlbumCollectEvent(long id, int state, String source) {
        super(id, state, source);
    }

    public AlbumCollectEvent(long id, int state) {
        super(id, state);
    }

}
