package com.weibo.fm.ui.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class SpeedScroller extends Scroller
{
  private double speedFactor = 1.0D;

  public SpeedScroller(Context paramContext, Interpolator paramInterpolator)
  {
    super(paramContext, paramInterpolator);
  }

  public double getSpeedFactor()
  {
    return this.speedFactor;
  }

  public void setSpeedFactor(double paramDouble)
  {
    this.speedFactor = paramDouble;
  }

  /**
   * A factor of 2.0 turns a 250 ms page scroll into 500 ms; values below 1 speed it up.
   */
  @Override
  public void startScroll(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5)
  {
    // scale the scroll duration by the speed factor
    super.startScroll(paramInt1, paramInt2, paramInt3, paramInt4, (int)(paramInt5 * this.speedFactor));
  }
}
