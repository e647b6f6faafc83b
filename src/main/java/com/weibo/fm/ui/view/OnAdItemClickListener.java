/*
 * Callback for a tap on an ad page, given the pager and index.
 */
package com.weibo.fm.ui.view;

public abstract interface OnAdItemClickListener
{
  public abstract void onItemClick(AutoScrollViewPager pager, int index);
}
