package com.weibo.fm.ui.view;

import android.support.v4.view.ViewPager;

/**
 * Wraps the pager's page callbacks so the wrapper's extra edge pages are hidden from the delegate.
 */
class LoopPageChangeListener
  implements ViewPager.OnPageChangeListener
{
  private ViewPager.OnPageChangeListener delegate;
  final AutoScrollViewPager pager;

  public LoopPageChangeListener(AutoScrollViewPager paramAutoScrollViewPager)
  {
    this.pager = paramAutoScrollViewPager;
  }

  @Override
  public void onPageScrollStateChanged(int paramInt)
  {
    // once scrolling stops on a wrapper edge page, jump to the matching real page
    if ((paramInt == 0) && (this.pager.getCount() > 1))
    {
      // Scrolling stops on wrapper page 0, so jump to the last real page; the last wrapper page
      // maps to real page 0, giving a seamless loop.
      if (this.pager.getCurrentItemOfWrapper() == 0)
        this.pager.setCurrentItem(this.pager.getCount() - 1, false);
      else if (this.pager.getCurrentItemOfWrapper() == this.pager.getCountOfWrapper() - 1)
        this.pager.setCurrentItem(0, false);
    }
    if (this.delegate != null)
      this.delegate.onPageScrollStateChanged(paramInt);
  }

  @Override
  public void onPageScrolled(int paramInt1, float paramFloat, int paramInt2)
  {
    // Wrapper positions are shifted by one, so position 1 is reported as real page 0; edge pages
    // are not reported.
    if ((this.delegate != null) && (paramInt1 > 0) && (paramInt1 < this.pager.getCount()))
      this.delegate.onPageScrolled(paramInt1 - 1, paramFloat, paramInt2);
  }

  @Override
  public void onPageSelected(int paramInt)
  {
    if (this.pager.onPageIndexListener != null)
      this.pager.onPageIndexListener.onPageIndexChanged(this.pager.getCurrentItem());
  }

  public void setDelegate(ViewPager.OnPageChangeListener paramOnPageChangeListener)
  {
    this.delegate = paramOnPageChangeListener;
  }
}
