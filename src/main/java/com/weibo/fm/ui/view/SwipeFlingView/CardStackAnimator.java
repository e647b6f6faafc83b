package com.weibo.fm.ui.view.SwipeFlingView;

import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.a.a.q;

/**
 * Places the second and third cards 15 and 30 pixels below and right of the top card, and slides
 * them back up.
 */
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
            com.a.c.a_2.b(secondCard, offsetBase + 15);
            // Adds to the current x, so each call shifts again; calling offsetCards twice moves
            // the cards 30 and 60.
            com.a.c.a_2.a(secondCard, secondCard.getX() + 15);
        }
    }

    private void offsetThirdCard(){
        if(thirdCard != null) {
            com.a.c.a_2.b(thirdCard, offsetBase + 30);
            com.a.c.a_2.a(thirdCard,thirdCard.getX() + 30);
        }
    }

    public void reset(){
        topCard = null;
        secondCard = null;
        thirdCard = null;
    }

    public void setCards(View top, View second, View third){
        if(top != null){
            topCard = top;

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) topCard.getLayoutParams();
            // Centres the card vertically, then applies the top and bottom margins, e.g. slack 40
            // with topMargin 80 gives 100.
            offsetBase = topCard.getHeight() + topCard.getPaddingTop() - topCard.getPaddingBottom() - topCard.getMeasuredHeight();
            offsetBase = (offsetBase / 2) + params.topMargin - params.bottomMargin;
            com.a.c.a_2.b(topCard, offsetBase);
            baseX = com.a.c.a_2.a(topCard);

            // A third card is kept only when a second one exists.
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

    /**
     * Each card moves up one step in 200 ms: the second to the top spot and the third to the
     * second's.
     */
    public void animateBack(){
        if(secondCard != null) {
            final float secondInitialY = com.a.c.a_2.b(secondCard);
            final float secondInitialX = com.a.c.a_2.a(secondCard);

            q moveY = q.a(secondCard,"y", new float[]{secondInitialY, offsetBase});
            q moveX = q.a(secondCard, "x", new float[]{secondInitialX, baseX});

            com.a.a.d animatorSet = new com.a.a.d();
            animatorSet.b(200L);
            animatorSet.a(new LinearInterpolator());
            animatorSet.a(moveY, moveX);
            animatorSet.a();
        }
        if(thirdCard != null) {
            final float thirdInitialY = com.a.c.a_2.b(thirdCard);
            final float thirdInitialX = com.a.c.a_2.a(thirdCard);

            q moveY = q.a(thirdCard, "y", new float[]{thirdInitialY, offsetBase + 15});
            q moveX = q.a(thirdCard, "x", new float[]{thirdInitialX, baseX + 15.0F});

            com.a.a.d animatorSet = new com.a.a.d();
            animatorSet.b(200L);
            animatorSet.a(new LinearInterpolator());
            animatorSet.a(moveY, moveX);
            animatorSet.a();
        }
    }
}
