/*
 * Keeps a looping pager seamless. When scrolling settles on one of the wrapper's extra edge pages,
 * it jumps without animation to the real page at the other end. Scroll and state events then go on
 * to an optional delegate, and each selection reports the pager's current real item to its page
 * index listener.
 */
package com.weibo.fm.ui.view;

import android.support.v4.view.ViewPager;

class LoopPageChangeListener
  implements ViewPager.OnPageChangeListener
{
  private ViewPager.OnPageChangeListener delegate;
  final AutoScrollViewPager pager;

  public LoopPageChangeListener(AutoScrollViewPager pager)
  {
    this.pager = pager;
  }

  @Override
  public void onPageScrollStateChanged(int state)
  {
    // once scrolling stops on a wrapper edge page, jump to the matching real page
    if ((state == 0) && (this.pager.getCount() > 1))
    {
      if (this.pager.getCurrentItemOfWrapper() == 0)
        this.pager.setCurrentItem(this.pager.getCount() - 1, false);
      else if (this.pager.getCurrentItemOfWrapper() == this.pager.getCountOfWrapper() - 1)
        this.pager.setCurrentItem(0, false);
    }
    if (this.delegate != null)
      this.delegate.onPageScrollStateChanged(state);
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
  {
    // Wrapper position p is passed on as p - 1, only for p from 1 to count - 1; for example, count
    // 3 forwards positions 1 and 2 as 0 and 1.
    if ((this.delegate != null) && (position > 0) && (position < this.pager.getCount()))
      this.delegate.onPageScrolled(position - 1, positionOffset, positionOffsetPixels);
  }

  @Override
  public void onPageSelected(int position)
  {
    if (this.pager.onPageIndexListener != null)
      this.pager.onPageIndexListener.onPageIndexChanged(this.pager.getCurrentItem());
  }

  public void setDelegate(ViewPager.OnPageChangeListener delegate)
  {
    this.delegate = delegate;
  }
}
