/*
 * Animates one card off the left edge while tilting it, and reports through a SwipeCardCallback.
 * The start x and the parent's width are read once in the constructor, so the card must already
 * sit in a laid-out ViewGroup parent. The animator is also built there and reused on each exit().
 * exit() sets the animating flag and CardExitListener clears it when the animation ends, which
 * keeps onScrollState(2) from starting a second run during the first.
 */
package com.weibo.fm.ui.view.SwipeFlingView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

public class CardExitAnimator {

    final SwipeCardCallback callback;  //swipe callback
    private View cardView;
    private final float exitX; // distance the card travels off-screen
    private final float startX; // starting position of card
    private final Animator exitAnimator; //animator to the exit point
    boolean animating = false; // is card currently animating?
    private final int cardWidth;

    public CardExitAnimator(Context context, View cardView, SwipeCardCallback callback) {
        this.cardView = cardView;
        startX = ViewHelper.getX(cardView);
        cardWidth = ((ViewGroup) cardView.getParent()).getWidth();
        this.callback = callback;
        // Ten percent past the parent width so the card ends fully outside; e.g. width 1000 gives
        // 1100 and a final x of -1100.
        this.exitX = (float) (cardWidth * 1.1);
        exitAnimator = createExitAnimator();
    }

    /**
     * Set up the exit animation, with interpolation, rotation, etc
     */
    private Animator createExitAnimator() {
        PropertyValuesHolder translate = PropertyValuesHolder.ofFloat("x", new float[]{startX, -exitX});
        PropertyValuesHolder rotate = PropertyValuesHolder.ofFloat("Rotation", new float[]{0.0F, -20.0F});
        ValueAnimator animator = ObjectAnimator.ofPropertyValuesHolder(cardView, new PropertyValuesHolder[]{translate, rotate});
        // AnticipateInterpolator pulls the card slightly back toward the right before it moves
        // away to the left.
        animator.setInterpolator(new AnticipateInterpolator());
        animator.setDuration(512L);
        animator.addListener( new CardExitListener(this));
        return animator;
    }

    /**
     * Start the exit animation and notify the callback.
     */
    public void exit() {
        animating = true;
        // The callback hears onExitRight before the animation begins.
        callback.onExitRight();
        exitAnimator.start();
    }

    public void onScrollState(int scrollState) {
        switch (scrollState) {
            case 2:
                if (!animating) {
                    exit();
                }
                break;

            // Any state other than 2 reports onExitLeft at once, without animating.
            default:
                callback.onExitLeft();
                break;
        }
    }

    public boolean isAnimating() {
        return animating;
    }
}
