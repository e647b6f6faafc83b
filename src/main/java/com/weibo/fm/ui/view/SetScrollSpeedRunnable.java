/*
 * When run, sets the pager scroller's speed factor to the value captured at construction.
 */
package com.weibo.fm.ui.view;

class SetScrollSpeedRunnable
  implements Runnable
{
  final AutoScrollViewPager pager;
  final double speed;

  SetScrollSpeedRunnable(AutoScrollViewPager pager, double speed)
  {
    this.pager = pager;
    this.speed = speed;
  }

  @Override
  public void run()
  {
    this.pager.scroller.setSpeedFactor(this.speed);
  }
}
