/*
 * Carries one timer state; the constructor stores any int without checking it against the three
 * codes.
 */
package com.weibo.fm.data.event;

public class TimerEvent {

    public static final int START_TIMER = 100001;
    public static final int END_TIMER = 100002;
    public static final int CANCEL_TIMER = 100003;

    public int state;

    public TimerEvent(int state) {
        this.state = state;
    }
}
