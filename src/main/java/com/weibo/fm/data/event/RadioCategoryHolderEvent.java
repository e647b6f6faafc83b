/*
 * HolderEvent subtype that adds nothing; id, state and optional error go straight to HolderEvent.
 */
package com.weibo.fm.data.event;

public class RadioCategoryHolderEvent extends HolderEvent {

    public RadioCategoryHolderEvent(long id, int state) {
        super(id, state);
    }

    public RadioCategoryHolderEvent(long id, int state, String ERROR) {
        super(id, state, ERROR);
    }

}
