/*
 * Scroller whose scrolls run for the requested duration times a multiplier: factor 2.0 turns a 250
 * ms scroll into 500 ms, and 0.5 turns it into 125.
 */
package com.weibo.fm.ui.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class SpeedScroller extends Scroller
{
  /**
   * At 1.0, durations stay unchanged.
   */
  private double speedFactor = 1.0D;

  public SpeedScroller(Context context, Interpolator interpolator)
  {
    super(context, interpolator);
  }

  public double getSpeedFactor()
  {
    return this.speedFactor;
  }

  public void setSpeedFactor(double speedFactor)
  {
    this.speedFactor = speedFactor;
  }

  @Override
  public void startScroll(int startX, int startY, int dx, int dy, int duration)
  {
    // scale the scroll duration by the speed factor
    super.startScroll(startX, startY, dx, dy, (int)(duration * this.speedFactor));
  }
}
