/*
 * Positions the top three cards of a stack and moves the lower two up after the top card leaves.
 * setCards must run first, because it records the top card's vertical resting place (offsetBase)
 * and its x (baseX), which offsetCards and animateBack measure from. offsetCards fans the second
 * and third cards down and right by 15 and 30 pixels. animateBack slides them into the slots one
 * level higher over 200 ms, and reset() drops the card references.
 */
package com.weibo.fm.ui.view.SwipeFlingView;

import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

public class CardStackAnimator {

    private View topCard;
    private View secondCard;
    private View thirdCard;

    private int offsetBase;
    private float baseX;

    public CardStackAnimator(){
        topCard = null;
        secondCard = null;
        thirdCard = null;
    }

    private void offsetSecondCard(){
        if(secondCard != null) {
            ViewHelper.setY(secondCard, offsetBase + 15);
            // x shifts relative to the card's current x, so each call moves it another 15; y is
            // absolute from offsetBase.
            ViewHelper.setX(secondCard, secondCard.getX() + 15);
        }
    }

    private void offsetThirdCard(){
        if(thirdCard != null) {
            ViewHelper.setY(thirdCard, offsetBase + 30);
            ViewHelper.setX(thirdCard,thirdCard.getX() + 30);
        }
    }

    public void reset(){
        topCard = null;
        secondCard = null;
        thirdCard = null;
    }

    public void setCards(View top, View second, View third){
        // With a null top nothing changes. A second card is kept only with a top, and a third only
        // with both; fields not replaced keep earlier values until reset().
        if(top != null){
            topCard = top;

            // The cast requires FrameLayout.LayoutParams on the top card, which PlayCardView sets.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) topCard.getLayoutParams();
            offsetBase = topCard.getHeight() + topCard.getPaddingTop() - topCard.getPaddingBottom() - topCard.getMeasuredHeight();
            // Integer division; e.g. height and measured height 600 with no padding give 0, plus
            // topMargin 80 gives offsetBase 80.
            offsetBase = (offsetBase / 2) + params.topMargin - params.bottomMargin;
            ViewHelper.setY(topCard, offsetBase);
            baseX = ViewHelper.getX(topCard);

            if(second != null) {
                secondCard = second;
                if(third != null){
                    thirdCard = third;
                }
            }
        }
    }

    public void offsetCards(){
        offsetSecondCard();
        offsetThirdCard();
    }

    public void animateBack(){
        if(secondCard != null) {
            final float secondInitialY = ViewHelper.getY(secondCard);
            final float secondInitialX = ViewHelper.getX(secondCard);

            // The second card moves to the top card's resting place.
            ObjectAnimator moveY = ObjectAnimator.ofFloat(secondCard,"y", new float[]{secondInitialY, offsetBase});
            ObjectAnimator moveX = ObjectAnimator.ofFloat(secondCard, "x", new float[]{secondInitialX, baseX});

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(200L);
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.playTogether(moveY, moveX);
            animatorSet.start();
        }
        if(thirdCard != null) {
            final float thirdInitialY = ViewHelper.getY(thirdCard);
            final float thirdInitialX = ViewHelper.getX(thirdCard);

            // The third card takes the second card's offset slot, 15 right and 15 down.
            ObjectAnimator moveY = ObjectAnimator.ofFloat(thirdCard, "y", new float[]{thirdInitialY, offsetBase + 15});
            ObjectAnimator moveX = ObjectAnimator.ofFloat(thirdCard, "x", new float[]{thirdInitialX, baseX + 15.0F});

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(200L);
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.playTogether(moveY, moveX);
            animatorSet.start();
        }
    }
}
