/*
 * Event for a radio id and state, with an optional source; both constructors pass straight to
 * HolderEvent, and DEFAULT_ID is -2000.
 */
package com.weibo.fm.data.event;

public class RadioCollectEvent extends HolderEvent{

    public static final long DEFAULT_ID = -2000;

    public RadioCollectEvent(long id, int state, String source) {
        super(id, state, source);
    }

    public RadioCollectEvent(long id, int state) {
        super(id, state);
    }

}
