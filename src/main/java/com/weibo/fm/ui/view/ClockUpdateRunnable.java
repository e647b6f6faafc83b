package com.weibo.fm.ui.view;

import java.util.Calendar;

class ClockUpdateRunnable
  implements Runnable
{
  final TimeZoneReceiver receiver;
  final boolean timeZoneChanged;
  final DigitalClock clock;

  ClockUpdateRunnable(TimeZoneReceiver paramTimeZoneReceiver, boolean paramBoolean, DigitalClock paramDigitalClock)
  {
    this.receiver = paramTimeZoneReceiver;
    this.timeZoneChanged = paramBoolean;
    this.clock = paramDigitalClock;
  }

  @Override
  public void run()
  {
    // Getting a new Calendar picks up the new default time zone.
    if (this.timeZoneChanged)
      this.clock.calendar = Calendar.getInstance();
    this.clock.updateTime();
  }
}
