/*
 * Shows the current time as four digit images plus a date line and a weekday line, inflated from a
 * layout into this RelativeLayout. Attaching to a window registers a broadcast receiver for time
 * ticks, manual time changes and time zone changes, and refreshes the display at once. Detaching
 * unregisters it, so the receiver exists only while the view is attached. updateTime reads the
 * clock into a shared Calendar and maps each character of the formatted time to a drawable.
 */
package com.weibo.fm.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weibo.fm.R;
import com.weibo.fm.util.SafeHandler;

import java.util.Calendar;

public class DigitalClock extends RelativeLayout {

    /**
     * Weekday labels ordered from Sunday, so Calendar.DAY_OF_WEEK minus one indexes them.
     */
    private final static String[] weekNames = new String[]{"星期日", "星期一", "星期二", "星期三", "星期四", "星期五",
            "星期六"};

    /**
     * Index n holds the image for digit n, so parsed digits 0 to 9 map straight to a drawable.
     */
    private final static int[] digitDrawables = new int[]{R.drawable.lockscreen_clock_0,
            R.drawable.lockscreen_clock_1, R.drawable.lockscreen_clock_2, R.drawable.lockscreen_clock_3,
            R.drawable.lockscreen_clock_4, R.drawable.lockscreen_clock_5, R.drawable.lockscreen_clock_6,
            R.drawable.lockscreen_clock_7, R.drawable.lockscreen_clock_8, R.drawable.lockscreen_clock_9};

    private ImageView hourTensView;
    private ImageView hourOnesView;
    private ImageView minuteTensView;
    private ImageView minuteOnesView;
    private TextView dateText;
    private TextView weekText;

    /**
     * Kept so the receiver can be registered and unregistered on the same context.
     */
    private Context context;

    /**
     * Non-null exactly while registered; the null checks stop a second registration and a double
     * unregister.
     */
    private BroadcastReceiver receiver;

    final SafeHandler holder;
    /**
     * Created in bindViews and reused by every updateTime call rather than allocated per update.
     */
    Calendar calendar;

    public DigitalClock(Context context) {
        this(context, null);
    }

    public DigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        holder = new com.weibo.fm.util.SafeHandler();
        this.context = context;
        inflate(this.context, R.layout.vw_lockscreen_digitalclock, this);
        // Must follow the inflate call, since the ids it looks up exist only in the inflated
        // layout.
        bindViews();
    }

    private void bindViews() {
        hourTensView = (ImageView) findViewById(R.id.clock1);
        hourOnesView = (ImageView) findViewById(R.id.clock2);

        minuteTensView = (ImageView) findViewById(R.id.clock3);
        minuteOnesView = (ImageView) findViewById(R.id.clock4);

        dateText = (TextView) findViewById(R.id.tv_date);
        weekText = (TextView) findViewById(R.id.tv_week);

        calendar = Calendar.getInstance();
    }

    /**
     * Sets all four digit images, the date and the weekday from the current system time; it is
     * called on attach and is public so other code can call it too.
     */
    public void updateTime() {
        calendar.setTimeInMillis(System.currentTimeMillis());

        CharSequence timeStr = DateFormat.format("kk:mm", calendar);
        CharSequence dateStr = DateFormat.format("M月d日", calendar);
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        // Expects a five-character string with the colon at index 2: for 09:41 the digits at 0, 1,
        // 3 and 4 give 0, 9, 4, 1. Any other length shows four zeros instead.
        if (timeStr != null && timeStr.length() == 5) {
            int hourTens = Integer.parseInt("" + timeStr.charAt(0));
            int hourOnes = Integer.parseInt("" + timeStr.charAt(1));
            int minuteTens = Integer.parseInt("" + timeStr.charAt(3));
            int minuteOnes = Integer.parseInt("" + timeStr.charAt(4));
            hourTensView.setImageResource(digitDrawables[hourTens]);
            hourOnesView.setImageResource(digitDrawables[hourOnes]);
            minuteTensView.setImageResource(digitDrawables[minuteTens]);
            minuteOnesView.setImageResource(digitDrawables[minuteOnes]);
        } else {
            hourTensView.setImageResource(digitDrawables[0]);
            hourOnesView.setImageResource(digitDrawables[0]);
            minuteTensView.setImageResource(digitDrawables[0]);
            minuteOnesView.setImageResource(digitDrawables[0]);
        }

        dateText.setText(dateStr);
        // DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting one gives indexes 0 to 6.
        weekText.setText(weekNames[week - 1]);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // A view can be attached more than once; the check keeps one registration at a time.
        if (receiver == null) {
            receiver = new TimeZoneReceiver(this);
            final IntentFilter filter = new IntentFilter();

            /* monitor time ticks, time changed, timezone */
            filter.addAction(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);

            // ACTION_TIME_TICK is delivered only to receivers registered at run time, which is why
            // this is not declared statically.
            context.registerReceiver(receiver, filter);
        }

        // Refreshes immediately so the display is correct before the first broadcast arrives, up
        // to a minute later.
        updateTime();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
        // Cleared so the next attach builds and registers a fresh receiver.
        receiver = null;
    }

}
