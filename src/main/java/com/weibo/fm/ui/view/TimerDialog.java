/*
 * Shows a full-screen sleep-timer picker that lets the user start a 10, 20, 30, 40 or 60 minute
 * countdown, start a stop-after-current-program mode, or cancel a running timer. Each choice is
 * passed to the TimerManager singleton, and updateState reads back its mode and remaining seconds
 * both at construction and whenever TimerManager calls refresh. TimerEvent end and cancel events
 * arrive through EventBus and clear the highlights. Most clicks post a delayed message that
 * TimerDismissCallback turns into a dismiss, and the dismiss listener unregisters from
 * TimerManager and EventBus, so a dialog that is never dismissed stays registered with both.
 */
package com.weibo.fm.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.weibo.fm.R;
import com.weibo.fm.WeiboFmApplication;
import com.weibo.fm.actions.Refreshable;
import com.weibo.fm.actions.TimerManager;
import com.weibo.fm.actions.ToastUtils;
import com.weibo.fm.data.event.TimerEvent;
import com.weibo.fm.util.ResourceUtils;
import com.weibo.fm.util.SafeHandler;

import de.greenrobot.event.EventBus;

public class TimerDialog implements OnClickListener, Refreshable, DialogInterface.OnDismissListener {

    private static final String title = ResourceUtils.getString(R.string.timer_fragment);
    /**
     * ARGB text colours: opaque grey marks idle options and opaque black marks the option whose
     * timer is running.
     */
    private int dimColor = 0xffa1a1a1;
    private int activeColor = 0xff000000;
    private TextView tenMinView;
    private TextView twentyMinView;
    private TextView thirtyMinView;
    private TextView fortyMinView;
    private TextView oneHourView;
    private TextView cancelView;
    private TextView overSongView;
    private ImageView closeView;
    private TextView leftTimeView;
    private View rootView;
    private Context context;
    /**
     * Package-visible so TimerDismissCallback can dismiss it when the delayed message arrives.
     */
    Dialog dialog;

    /**
     * Receives the delayed message that onClick posts; TimerDismissCallback holds this dialog so
     * that it can close it.
     */
    private SafeHandler handler = new SafeHandler(new TimerDismissCallback(this));

    public TimerDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context, R.style.dialog_style);
        rootView = LayoutInflater.from(context).inflate(R.layout.fg_timer, null);

        tenMinView = (TextView) rootView.findViewById(R.id.ten_min);
        twentyMinView = (TextView) rootView.findViewById(R.id.twenty_min);
        thirtyMinView = (TextView) rootView.findViewById(R.id.thirty_min);
        fortyMinView = (TextView) rootView.findViewById(R.id.forty_min);
        oneHourView = (TextView) rootView.findViewById(R.id.one_hour);
        cancelView = (TextView) rootView.findViewById(R.id.cancel_timer);
        overSongView = (TextView) rootView.findViewById(R.id.over_song_timer);
        closeView = (ImageView) rootView.findViewById(R.id.close_timer);
        leftTimeView = (TextView) rootView.findViewById(R.id.left_time);

        rootView.setOnClickListener(this);
        tenMinView.setOnClickListener(this);
        twentyMinView.setOnClickListener(this);
        thirtyMinView.setOnClickListener(this);
        fortyMinView.setOnClickListener(this);
        oneHourView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        closeView.setOnClickListener(this);

        dialog.setContentView(rootView);
        Window dialogWindow = dialog.getWindow();
        // The window is sized to the display's full width and height and pinned at the top-left
        // corner, so the layout covers the whole screen at 90% opacity.
        LayoutParams lp = dialogWindow.getAttributes();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = windowManager.getDefaultDisplay().getWidth();
        int height = windowManager.getDefaultDisplay().getHeight();
        dialogWindow.setGravity(Gravity.TOP | Gravity.LEFT);
        lp.x = 0;
        lp.y = 0;
        lp.width = width;
        lp.height = height;
        lp.alpha = 0.9f;
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);

        // These registrations let TimerManager call refresh and let EventBus deliver TimerEvent to
        // onEventMainThread; only onDismiss undoes them, which is why the dismiss listener is set
        // right after.
        TimerManager.getInstance().register(this);
        EventBus.getDefault().register(this);
        dialog.setOnDismissListener(this);

        // Paints the current timer state before the dialog is shown, so reopening it during a
        // countdown highlights the running option and its remaining time.
        updateState();

        // The "stop after current item" option only applies while a program is playing
        if (WeiboFmApplication.getPlayer() == null || WeiboFmApplication.getPlayer().getCurrentSong() == null
                || !WeiboFmApplication.getPlayer().getCurrentSong().isProgram()) {
            overSongView.setVisibility(View.INVISIBLE);
        } else {
            overSongView.setVisibility(View.VISIBLE);
            // A click listener is attached only when the option is visible, so the hidden option
            // cannot start the program mode.
            overSongView.setOnClickListener(this);
        }
    }

    /**
     * Turns seconds into a minutes/seconds label. 600 gives "10分钟", 90 gives "1分钟30秒" and 45 gives
     * "45秒"; 0 is a whole multiple of 60 and gives "0分钟".
     */
    private String formatDuration(int duration) {
        if (duration % 60 == 0) {
            return String.format("%s分钟", duration / 60);
        }
        if (duration > 60) {
            return String.format("%s分钟%s秒", duration / 60, duration % 60);
        }
        return String.format("%s秒", duration % 60);
    }

    /**
     * Dims every option and clears the remaining-time text before a new timer starts or after one
     * ends or is cancelled; cancel stays disabled until the next updateState enables it.
     */
    private void resetViews() {
        leftTimeView.setText("");
        tenMinView.setTextColor(dimColor);
        twentyMinView.setTextColor(dimColor);
        thirtyMinView.setTextColor(dimColor);
        fortyMinView.setTextColor(dimColor);
        oneHourView.setTextColor(dimColor);

        if (WeiboFmApplication.getPlayer() == null || WeiboFmApplication.getPlayer().getCurrentSong() == null
                || !WeiboFmApplication.getPlayer().getCurrentSong().isProgram()) {
            overSongView.setVisibility(View.INVISIBLE);
        } else {
            overSongView.setVisibility(View.VISIBLE);
            overSongView.setTextColor(dimColor);
        }

        cancelView.setEnabled(false);
    }

    private void updateState() {
        // Modes are the values that onClick passes to start: 600 to 3600 are preset lengths in
        // seconds, 100000 is the stop-after-program mode, and -10000 means no timer. For a preset
        // with zero seconds left, its option is dimmed and the remaining time is hidden.
        int left = TimerManager.getInstance().getLeftSeconds();
        int state = TimerManager.getInstance().getTimerMode();
        switch (state) {
        case 600:
            if (left == 0) {
                tenMinView.setTextColor(dimColor);
                cancelView.setEnabled(false);
                leftTimeView.setVisibility(View.INVISIBLE);
            } else {
                cancelView.setEnabled(true);
                leftTimeView.setText(formatDuration(left));
                leftTimeView.setVisibility(View.VISIBLE);
                tenMinView.setTextColor(activeColor);
            }
            break;
        case 1200:
            if (left == 0) {
                cancelView.setEnabled(false);
                leftTimeView.setVisibility(View.INVISIBLE);
                twentyMinView.setTextColor(dimColor);
            } else {
                cancelView.setFocusable(true);
                leftTimeView.setText(formatDuration(left));
                leftTimeView.setVisibility(View.VISIBLE);
                twentyMinView.setTextColor(activeColor);
            }
            break;
        case 1800:
            if (left == 0) {
                cancelView.setEnabled(false);
                leftTimeView.setVisibility(View.INVISIBLE);
                thirtyMinView.setTextColor(dimColor);
            } else {
                cancelView.setFocusable(true);
                leftTimeView.setText(formatDuration(left));
                leftTimeView.setVisibility(View.VISIBLE);
                thirtyMinView.setTextColor(activeColor);
            }
            break;
        case 2400:
            if (left == 0) {
                cancelView.setEnabled(false);
                leftTimeView.setVisibility(View.INVISIBLE);
                fortyMinView.setTextColor(dimColor);
            } else {
                cancelView.setEnabled(true);
                leftTimeView.setText(formatDuration(left));
                leftTimeView.setVisibility(View.VISIBLE);
                fortyMinView.setTextColor(activeColor);
            }
            break;
        case 3600:
            if (left == 0) {
                cancelView.setEnabled(false);
                leftTimeView.setVisibility(View.INVISIBLE);
                oneHourView.setTextColor(dimColor);
            } else {
                cancelView.setEnabled(true);
                leftTimeView.setVisibility(View.VISIBLE);
                leftTimeView.setText(formatDuration(left));
                oneHourView.setTextColor(activeColor);
            }
            break;
        case 100000:
            if (TimerManager.getInstance().getTimerMode() == -10000) {
                cancelView.setEnabled(false);
                overSongView.setTextColor(dimColor);
            } else {
                cancelView.setEnabled(true);
                overSongView.setTextColor(activeColor);
            }
            leftTimeView.setVisibility(View.INVISIBLE);
            break;
        default:
            break;
        }

        // -10000 means no timer is running
        if (state == -10000) {
            cancelView.setClickable(false);
            cancelView.setEnabled(false);
        } else {
            cancelView.setClickable(true);
            cancelView.setEnabled(true);
        }
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        TimerManager.getInstance().unregister(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void refresh() {
        // Reached through the Refreshable registration made in the constructor; it re-reads all
        // state from TimerManager.
        updateState();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ten_min:
            // Choosing the duration that is already running returns before the dismiss is
            // scheduled, so the countdown is not restarted and the dialog stays open.
            if (TimerManager.getInstance().getTimerMode() != 600) {
                resetViews();
                TimerManager.getInstance().start(600);
                ToastUtils.show(ResourceUtils.getString(R.string.timer_click_ten));
            } else {
                return;
            }
            break;
        case R.id.twenty_min:
            if (TimerManager.getInstance().getTimerMode() != 1200) {
                resetViews();
                TimerManager.getInstance().start(1200);
                ToastUtils.show(ResourceUtils.getString(R.string.timer_click_twenty));
            } else {
                return;
            }
            break;
        case R.id.thirty_min:
            if (TimerManager.getInstance().getTimerMode() != 1800) {
                resetViews();
                TimerManager.getInstance().start(1800);
                ToastUtils.show(ResourceUtils.getString(R.string.timer_click_thirty));
            } else {
                return;
            }
            break;
        case R.id.forty_min:
            if (TimerManager.getInstance().getTimerMode() != 2400) {
                resetViews();
                TimerManager.getInstance().start(2400);
                ToastUtils.show(ResourceUtils.getString(R.string.timer_click_forty));
            } else {
                return;
            }
            break;
        case R.id.one_hour:
            if (TimerManager.getInstance().getTimerMode() != 3600) {
                resetViews();
                TimerManager.getInstance().start(3600);
                ToastUtils.show(ResourceUtils.getString(R.string.timer_click_sixty));
            } else {
                return;
            }
            break;
        case R.id.over_song_timer:
            // Highlights are cleared even if the current item is no longer a program; in that case
            // no timer starts, but the dialog is still dismissed.
            resetViews();
            if (WeiboFmApplication.getPlayer() != null && WeiboFmApplication.getPlayer().getCurrentSong() != null
                    && WeiboFmApplication.getPlayer().getCurrentSong().isProgram()) {
                TimerManager.getInstance().start(100000);
                ToastUtils.show(ResourceUtils.getString(R.string.timer_click_auto));
            }
            break;
        case R.id.cancel_timer:
            // Views are reset first; the CANCEL_TIMER event that may follow only repeats the
            // reset.
            resetViews();
            TimerManager.getInstance().cancel();
            ToastUtils.show(ResourceUtils.getString(R.string.timer_click_cancel));
            break;
        case R.id.close_timer:
        // Neither target changes the timer. Each only shows a toast and falls through to the
        // delayed dismiss.
        case R.id.timer_layout:
            ToastUtils.show(ResourceUtils.getString(R.string.timer_close));
            break;
        default:
            break;
        }
        // Dismiss the dialog one second after the click
        handler.sendMessageDelayed(100, 1000L);
    }

    public void onEventMainThread(TimerEvent event) {
        // Only end and cancel clear the views; any other event leaves them until TimerManager next
        // calls refresh.
        if (event.state == TimerEvent.END_TIMER || event.state == TimerEvent.CANCEL_TIMER) {
            resetViews();
        }
    }

}
