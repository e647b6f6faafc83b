/*
 * Advances the auto-scroll pager one item for each message with code 0, then sends that message
 * again after the pager's interval, so paging keeps repeating on its own.
 */
package com.weibo.fm.ui.view;

import android.os.Handler;
import android.os.Message;

class AutoScrollHandler
  implements Handler.Callback
{
  final AutoScrollViewPager pager;

  AutoScrollHandler(AutoScrollViewPager pager)
  {
    this.pager = pager;
  }

  @Override
  public boolean handleMessage(Message msg)
  {
    switch (msg.what)
    {
    case 0:
      // advance one page and schedule the next step
      this.pager.setCurrentItem(this.pager.getCurrentItem() + 1);
      this.pager.handler.sendEmptyMessageDelayed(0, this.pager.interval);
      break;
    default:
      break;
    }
    // Every message counts as handled, even one with an unknown code.
    return true;
  }
}
