/*
 * HolderEvent subtype whose only addition is the DEFAULT_ID constant; the constructors pass id,
 * state and error straight to HolderEvent.
 */
package com.weibo.fm.data.event;

public class CategoryListHolderEvent extends HolderEvent {

    public static final long DEFAULT_ID = -20001L;

    public CategoryListHolderEvent(long id, int state) {
        super(id, state);
    }

    public CategoryListHolderEvent(long id, int state, String ERROR) {
        super(id, state, ERROR);
    }

}
