/*
 * Ends a CardExitAnimator run: reports onExitLeft through the animator's callback, then clears its
 * animating flag so a later onScrollState(2) can start another exit.
 */
package com.weibo.fm.ui.view.SwipeFlingView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

class CardExitListener extends AnimatorListenerAdapter {
    final CardExitAnimator animator;

    CardExitListener(CardExitAnimator animator) {
        this.animator = animator;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        animator.callback.onExitLeft();
        animator.animating = false;
    }
}
