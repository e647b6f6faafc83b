/*
 * HolderEvent subtype with a DEFAULT_ID constant. The (id, operater, state) constructor also fills
 * OPERATION; the other two leave it at 0, which equals OPERATION_REFRESH.
 */
package com.weibo.fm.data.event;

public class CollectEvent extends HolderEvent {

    public static final long DEFAULT_ID = -3000L;

    public CollectEvent(long id, int state) {
        super(id, state);
    }

    public CollectEvent(long id, int operater, int state) {
        super(id, operater, state);
    }

    public CollectEvent(long id, int state, String ERROR) {
        super(id, state, ERROR);
    }
}
