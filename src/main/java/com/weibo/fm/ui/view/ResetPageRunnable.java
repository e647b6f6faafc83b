/*
 * Jumps the pager back to its first item without animation when run.
 */
package com.weibo.fm.ui.view;

class ResetPageRunnable
  implements Runnable
{
  final AutoScrollViewPager pager;

  ResetPageRunnable(AutoScrollViewPager pager)
  {
    this.pager = pager;
  }

  @Override
  public void run()
  {
    this.pager.setCurrentItem(0, false);
  }
}
