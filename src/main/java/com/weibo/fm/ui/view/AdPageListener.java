package com.weibo.fm.ui.view;

class AdPageListener
  implements OnPageIndexListener
{
  final AutoScrollAdView adView;

  AdPageListener(AutoScrollAdView paramAutoScrollAdView)
  {
    this.adView = paramAutoScrollAdView;
  }

  /**
   * Keeps the indicator dots in step with the page index the pager reports.
   */
  @Override
  public void onPageIndexChanged(int paramInt)
  {
    this.adView.selectIndicator(paramInt);
  }
}
