package com.weibo.fm.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Two children: the first fills the layout above the collapsed panel, the second (the panel)
 * has the full height and slides up over the first. Collapsed, only its top strip shows at the
 * bottom. expandPanel() expands, collapsePanel() collapses, isPanelExpanded() tells whether it is
 * expanded; slides are reported to the SwipeCallback set on it.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    /**
     * Height of the strip still visible when collapsed. It is converted to pixels once, in the
     * constructor.
     */
    private static final int PANEL_HEIGHT_DP = 68;

    private static final int SLIDE_DURATION = 300;

    private final ViewDragHelper dragHelper;

    private final int panelHeight;

    /**
     * 0 collapsed, 1 expanded.
     */
    private float slideOffset = 0f;

    private boolean expanded = false;

    private SwipeCallback swipeCallback;

    private ValueAnimator animator;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Rounds to the nearest pixel: 68 dp at density 2.625 is 178.5 px, stored as 179.
        panelHeight = (int) (PANEL_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
    }

    public void setPanelSlideListener(SwipeCallback callback) {
        this.swipeCallback = callback;
    }

    /**
     * Expands the panel.
     */
    public void expandPanel() {
        slideTo(1f);
    }

    /**
     * Collapses the panel.
     */
    public void collapsePanel() {
        slideTo(0f);
    }

    /**
     * Whether the panel is expanded.
     */
    public boolean isPanelExpanded() {
        return expanded;
    }

    private View getPanel() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    /**
     * Distance the panel top travels. For example, a 1000 px layout with a 179 px strip gives 821.
     */
    private int getSlideRange() {
        return getMeasuredHeight() - panelHeight;
    }

    private int getPanelTop(float offset) {
        // Offset 1 puts the top at 0 and offset 0 puts it at the full range. With a range of 821,
        // offset 0.5 gives 410.
        return (int) (getSlideRange() * (1 - offset));
    }

    private void slideTo(final float target) {
        // Cancelling runs the old listener's cancel and end callbacks now. Its null assignment
        // therefore happens before the new animator is stored.
        if (animator != null) {
            animator.cancel();
        }
        final View panel = getPanel();
        // Before the first layout there is nothing to move. The stored offset is applied by
        // onLayout.
        if (panel == null || getHeight() == 0) {
            slideOffset = target;
            expanded = target == 1f;
            requestLayout();
            return;
        }
        // Listeners still hear the settled state even when no movement is needed.
        if (slideOffset == target) {
            onSettled(panel, target);
            return;
        }
        animator = ValueAnimator.ofFloat(slideOffset, target);
        animator.setDuration(SLIDE_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyOffset(panel, (Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
                // A cancelled slide leaves the panel where it stopped; the replacing slide starts
                // from slideOffset.
                if (!canceled) {
                    applyOffset(panel, target);
                    onSettled(panel, target);
                }
            }
        });
        animator.start();
    }

    private void applyOffset(View panel, float offset) {
        slideOffset = offset;
        // offsetTopAndBottom moves by a delta, so the current top is subtracted to reach the
        // absolute position.
        panel.offsetTopAndBottom(getPanelTop(offset) - panel.getTop());
        if (swipeCallback != null) {
            swipeCallback.onSwipeProgress(panel, offset);
        }
    }

    private void onSettled(View panel, float target) {
        expanded = target == 1f;
        if (swipeCallback != null) {
            if (expanded) {
                swipeCallback.onSwipeEnd(panel);
            } else {
                swipeCallback.onSwipeStart(panel);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            // The first child ends above the collapsed strip, and the panel gets the full height.
            // Negative heights are clamped to 0.
            int childHeight = i == 0 ? height - panelHeight : height;
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(childHeight, 0), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The panel is placed from slideOffset, so a relayout keeps it where the last drag or
            // slide left it.
            int top = i == 1 ? getPanelTop(slideOffset) : 0;
            child.layout(0, top, child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // No drag starts while a slide animates or while there is no second child.
        if (animator != null || getPanel() == null) {
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View panel = getPanel();
        if (animator != null || panel == null) {
            return super.onTouchEvent(ev);
        }
        dragHelper.processTouchEvent(ev);
        // Events over the panel or during a drag are consumed, so the rest of the gesture keeps
        // arriving here.
        return dragHelper.isViewUnder(panel, (int) ev.getX(), (int) ev.getY())
                || dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING;
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == getPanel() && animator == null;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return getSlideRange();
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Keeps the top between fully expanded (0) and collapsed (slide range).
            return Math.min(Math.max(top, 0), getSlideRange());
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return child.getLeft();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Inverse of getPanelTop: a top of 0 gives 1, and a top equal to the range gives 0.
            slideOffset = 1 - (float) top / getSlideRange();
            if (swipeCallback != null) {
                swipeCallback.onSwipeProgress(changedView, slideOffset);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // An upward fling expands and a downward one collapses. With no vertical speed the
            // panel expands only past halfway; exactly 0.5 collapses.
            slideTo(yvel < 0 || (yvel == 0 && slideOffset > 0.5f) ? 1f : 0f);
        }
    }
}
