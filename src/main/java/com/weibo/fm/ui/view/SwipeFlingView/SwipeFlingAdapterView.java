/*
 * Shows an adapter's items as a stack of up to three cards, with the adapter's first item on top.
 * onLayout rebuilds the stack only when the child at topIndex is no longer the bound topCard. It
 * then removes that card, refills from the adapter, offsets the top three through
 * CardStackAnimator and gives the new top card a CardExitAnimator. requestLayout is ignored while
 * onLayout runs, and the specs saved in onMeasure are reused to measure each card.
 */
package com.weibo.fm.ui.view.SwipeFlingView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.weibo.fm.R;

public class SwipeFlingAdapterView extends AdapterView<BaseAdapter> {
	private BaseAdapter adapter;
	private int heightMeasureSpec;
	private boolean layingOut = false;
	CardStackAnimator layoutHelper = new CardStackAnimator();
	private int maxVisibleCount = 3;
	CardRemovedListener flingListener;
	private CardDataObserver adapterObserver;
	private CardExitAnimator topCardController;
	private final ViewRecycler viewCache;
	/**
	 * Child index of the top card; after each refill it is the highest index, so that card is
	 * drawn above the others.
	 */
	private int topIndex = 0;
	private int widthMeasureSpec;
	/**
	 * The card bound in the last layout; onLayout compares it with the child at topIndex to notice
	 * that the top card was removed.
	 */
	View topCard = null;

	public SwipeFlingAdapterView(Context context) {
		this(context, null);
	}

	public SwipeFlingAdapterView(Context context,
			AttributeSet attrs) {
		this(context, attrs, R.attr.SwipeFlingStyle);
	}

	public SwipeFlingAdapterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		viewCache = new ViewRecycler();
		viewCache.setViewTypeCount(1);
	}

	/**
	 * Tops the stack back up to maxVisibleCount after a removal, asking the adapter for the
	 * position equal to the current child count with no reused view. With fewer items than
	 * maxVisibleCount it adds nothing and only points topIndex at the last item; for example, 2
	 * items give topIndex 1.
	 */
	private void fillStack(int total) {
		int now = getChildCount();
		if (maxVisibleCount > total) {
			topIndex = total - 1;
		} else {
			while (now < maxVisibleCount) {
				View child = adapter.getView(now, null, this);
				if (child.getVisibility() != View.GONE) {
					addAndMeasureChild(child, now);
					topIndex = now;
				}
				now = getChildCount();
			}
		}
	}

	/**
	 * Builds the first stack with a scrap view offered for each position. For example, total 5
	 * adds positions 0, 1 and 2, each inserted at index 0, which leaves item 0 at child index 2
	 * and topIndex 2.
	 */
	private void fillRange(int start, int total) {
		for (; start < Math.min(total, maxVisibleCount); start++) {
			View reuseView = viewCache.getScrapView(start, 0);
			View child = adapter.getView(start, reuseView, this);
			if (child.getVisibility() != View.GONE) {
				addAndMeasureChild(child, start);
				topIndex = start;
			}
		}
	}

	@SuppressLint({"InlinedApi", "NewApi"})
	private void addAndMeasureChild(final View child, int position) {
		final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) child
				.getLayoutParams();
		// Index 0 puts each new card behind the existing ones, and true prevents a layout request.
		addViewInLayout(child, 0, params, true);
		if (child.isLayoutRequested()) {
			int paddingLeftAndRight = getPaddingLeft() + getPaddingRight()
					+ params.leftMargin + params.rightMargin;
			int paddingTopAndBottom = getPaddingTop() + getPaddingBottom()
					+ params.topMargin + params.bottomMargin;
			child.measure(
					getChildMeasureSpec(getWidthMeasureSpec(),
							paddingLeftAndRight, params.width),
					getChildMeasureSpec(getHeightMeasureSpec(),
							paddingTopAndBottom, params.height));
		} else {
			cleanupLayoutState(child);
		}

		final int w = child.getMeasuredWidth();
		final int h = child.getMeasuredHeight();

		// centered horizontally, aligned to the top
		int childLeft = (getWidth() + getPaddingLeft() - getPaddingRight() - w)
				/ 2 + params.leftMargin - params.rightMargin;
		int childTop = getPaddingTop() + params.topMargin;

		child.layout(childLeft, childTop, childLeft + w, childTop + h);
	}

	private void layoutTopCards() {
		layoutHelper.reset();
		if (getChildCount() > 0) {
			View topCard = getChildAt(topIndex);
			// getChildAt returns null below index 0, so with one or two cards the missing lower
			// slots are passed as null.
			View nextCard1 = getChildAt(topIndex - 1);
			View nextCard2 = getChildAt(topIndex - 2);
			layoutHelper.setCards(topCard, nextCard1, nextCard2);
			layoutHelper.offsetCards();
		}
	}

	/**
	 * Only a top card still attached to a parent gets an exit controller, whose callbacks go
	 * through SwipeAdapterListener.
	 */
	private void bindTopCard() {
		if (getChildCount() > 0) {
			topCard = getChildAt(topIndex);
			if (topCard != null && topCard.getParent() != null) {
				topCardController = new CardExitAnimator(getContext(),
						topCard, new SwipeAdapterListener(this));
				if (topCard instanceof PlayCardView) {
					((PlayCardView) topCard).refreshPlayState();
				}
			}
		}
	}

	public void removeTopCard() {
		if (getChildCount() > 0) {
			View currentTopCard = this.getChildAt(this.topIndex);
			if (currentTopCard != null) {
				this.removeViewInLayout(currentTopCard);
				return;
			}
		}
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new FrameLayout.LayoutParams(getContext(), attrs);
	}

	@Override
	public BaseAdapter getAdapter() {
		return this.adapter;
	}

	public int getHeightMeasureSpec() {
		return this.heightMeasureSpec;
	}

	@Override
	public View getSelectedView() {
		return this.topCard;
	}

	public CardExitAnimator getTopCardAnimateController() {
		if (this.topCardController == null) {
			throw new NullPointerException();
		} else {
			return this.topCardController;
		}
	}

	public int getWidthMeasureSpec() {
		return this.widthMeasureSpec;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top,
			int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (this.adapter != null) {
			this.layingOut = true;
			int i = this.adapter.getCount();
			if (i == 0) {
				removeAllViewsInLayout();
			} else {
				View current = getChildAt(this.topIndex);
				// rebuild the stack only when the top card has changed
				if ((this.topCard == null) || (current == null)
						|| (current != this.topCard)) {
					// No children means a full build that can reuse scrap views; otherwise the old
					// top card is dropped and the stack is topped up.
					if (getChildCount() == 0) {
						removeAllViewsInLayout();
						fillRange(0, i);
					} else {
						removeTopCard();
						fillStack(i);
					}
					layoutTopCards();
					bindTopCard();
				}
			}
			this.layingOut = false;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		this.widthMeasureSpec = widthMeasureSpec;
		this.heightMeasureSpec = heightMeasureSpec;
	}

	@Override
	public void requestLayout() {
		if (!this.layingOut)
			super.requestLayout();
	}

	@Override
	public void setAdapter(BaseAdapter adapter) {
		if ((this.adapter != null) && (this.adapterObserver != null)) {
			this.adapter.unregisterDataSetObserver(this.adapterObserver);
			this.adapterObserver = null;
		}
		this.adapter = adapter;
		if ((this.adapter != null) && (this.adapterObserver == null)) {
			this.adapterObserver = new CardDataObserver(this);
			// The notification is sent before registering, so the new observer does not receive
			// it.
			adapter.notifyDataSetChanged();
			this.adapter.registerDataSetObserver(this.adapterObserver);
		}
	}

	public void setFlingListener(CardRemovedListener flingListener) {
		this.flingListener = flingListener;
	}

	@Override
	public void setSelection(int position) {
		throw new UnsupportedOperationException("Not supported");
	}
}
