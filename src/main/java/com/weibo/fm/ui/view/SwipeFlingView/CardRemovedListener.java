package com.weibo.fm.ui.view.SwipeFlingView;

/**
 * Implemented by CardStackPresenter to rebuild the stack after a swipe.
 */
public interface CardRemovedListener {

    /**
     * Called after the top card has been removed.
     */
    void onCardRemoved();
}
