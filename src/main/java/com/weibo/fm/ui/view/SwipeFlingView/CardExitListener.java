package com.weibo.fm.ui.view.SwipeFlingView;

/**
 * When the exit animation ends, removes the card and clears the animating flag.
 */
class CardExitListener extends com.a.a.c {
    final CardExitAnimator animator;

    CardExitListener(CardExitAnimator animator) {
        this.animator = animator;
    }

    @Override
    public void b(com.a.a.a_2 animation) {
        // The callback fires before the flag clears, so a new exit cannot start during removal.
        animator.callback.onExitLeft();
        animator.animating = false;
    }
}
