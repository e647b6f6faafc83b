package com.weibo.fm.ui.view;

class SetScrollSpeedRunnable
  implements Runnable
{
  final AutoScrollViewPager pager;
  final double speed;

  SetScrollSpeedRunnable(AutoScrollViewPager paramAutoScrollViewPager, double paramDouble)
  {
    this.pager = paramAutoScrollViewPager;
    this.speed = paramDouble;
  }

  /**
   * Runs later so the new speed applies to the next scroll, not one already in progress.
   */
  @Override
  public void run()
  {
    this.pager.scroller.setSpeedFactor(this.speed);
  }
}
