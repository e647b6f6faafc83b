/*
 * Carries one flag, reversalPauseOpen, copied from the constructor's argument.
 */
package com.weibo.fm.data.event;

public class ReversalPauseEvent {
    public boolean reversalPauseOpen;

    public ReversalPauseEvent(boolean isReversalPauseOpen) {
        this.reversalPauseOpen = isReversalPauseOpen;
    }
}
