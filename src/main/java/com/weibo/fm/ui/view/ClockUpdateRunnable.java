/*
 * Refreshes a digital clock's displayed time when run on the clock holder's thread, first
 * replacing the clock's calendar with a fresh instance if the time zone changed.
 */
package com.weibo.fm.ui.view;

import java.util.Calendar;

class ClockUpdateRunnable
  implements Runnable
{
  final TimeZoneReceiver receiver;
  final boolean timeZoneChanged;
  final DigitalClock clock;

  ClockUpdateRunnable(TimeZoneReceiver receiver, boolean timeZoneChanged, DigitalClock clock)
  {
    this.receiver = receiver;
    this.timeZoneChanged = timeZoneChanged;
    this.clock = clock;
  }

  @Override
  public void run()
  {
    if (this.timeZoneChanged)
      this.clock.calendar = Calendar.getInstance();
    this.clock.updateTime();
  }
}
