/*
 * Forwards page index changes to the ad view so its indicator follows the current page.
 */
package com.weibo.fm.ui.view;

class AdPageListener
  implements OnPageIndexListener
{
  final AutoScrollAdView adView;

  AdPageListener(AutoScrollAdView adView)
  {
    this.adView = adView;
  }

  @Override
  public void onPageIndexChanged(int index)
  {
    this.adView.selectIndicator(index);
  }
}
