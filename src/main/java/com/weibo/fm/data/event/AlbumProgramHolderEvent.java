/*
 * Adds nothing to HolderEvent; both constructors pass id, state and error straight up.
 */
package com.weibo.fm.data.event;

public class AlbumProgramHolderEvent extends HolderEvent {
    public AlbumProgramHolderEvent(long id, int state) {
        super(id, state);
    }

    public AlbumProgramHolderEvent(long id, int state, String ERROR) {
        super(id, state, ERROR);
    }

}
