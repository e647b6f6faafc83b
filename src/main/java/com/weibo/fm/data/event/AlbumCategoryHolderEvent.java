/*
 * HolderEvent subtype that adds nothing; id, state and optional error go straight to HolderEvent.
 */
package com.weibo.fm.data.event;

public class AlbumCategoryHolderEvent extends HolderEvent {

    public AlbumCategoryHolderEvent(long id, int state) {
        super(id, state);
    }

    public AlbumCategoryHolderEvent(long id, int state, String ERROR) {
        super(id, state, ERROR);
    }

}
