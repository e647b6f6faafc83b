/*
 * Handles any message the same way: drops the front card, advances the player only when a queued
 * song is waiting, then redraws the stack.
 */
package com.weibo.fm.ui.view.SwipeFlingView;

import android.os.Handler;
import android.os.Message;

import com.weibo.fm.WeiboFmApplication;

class SwipeFlingCallback implements Handler.Callback {
    final CardStackPresenter view;

    SwipeFlingCallback(CardStackPresenter presenter) {
        view = presenter;
    }

    @Override
    public boolean handleMessage(Message message) {
        // Requires at least one card; removing index 0 shifts the rest down so the next card
        // becomes the front.
        this.view.cards.remove(0);
        if(WeiboFmApplication.getPlayer() != null && WeiboFmApplication.getPlayer().peekQueueSong() != null)
            WeiboFmApplication.getPlayer().loadNextSong();
        this.view.refreshCards();
        // Returning true tells the Handler the message is consumed, so its own handleMessage is
        // not called.
        return true;

    }

}
