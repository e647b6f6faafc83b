/*
 * Singleton sleep timer driven by a main-thread Handler that runs tick once a second, lowering
 * leftSeconds until finish pauses playback. start, cancel and finish each reset the handler and
 * the mode, then go through setStop. setStop records the state, posts a TimerEvent and refreshes
 * every registered Refreshable. The end-of-program mode posts no ticks and instead waits for the
 * play event handled in onEventMainThread.
 */
package com.weibo.fm.actions;

import android.os.Handler;
import android.os.Looper;

import com.weibo.fm.WeiboFmApplication;
import com.weibo.fm.data.event.IPlayEvent;
import com.weibo.fm.data.event.TimerEvent;

import de.greenrobot.event.EventBus;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sleep timer. The mode is -10000 when no timer is set, a countdown in seconds (600 to 3600), or
 * 100000 to stop when the current program ends (PlaybackController then posts IPlayEvent 1005).
 * At the end playback is paused and TimerEvent 100002 is posted.
 */
public class TimerManager {

    private static TimerManager instance;

    private int timerMode = -10000;
    /**
     * Counts down once a second in countdown modes; it is zero when idle or when waiting for the
     * program to end.
     */
    private int leftSeconds;
    // the state of the last TimerEvent posted
    private int stop = TimerEvent.CANCEL_TIMER;
    /**
     * Uses the main looper, so ticks, refreshes and finish run on the UI thread whichever thread
     * calls start.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write, so a Refreshable can unregister during refreshAll without breaking the loop.
     */
    private final CopyOnWriteArrayList<Refreshable> refreshables = new CopyOnWriteArrayList<Refreshable>();
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            leftSeconds--;
            // Example: start(600) sets 600; after 599 ticks the count is 1, and the 600th tick
            // brings it to 0 and finishes.
            if (leftSeconds <= 0) {
                finish();
            } else {
                refreshAll();
                handler.postDelayed(this, 1000L);
            }
        }
    };

    private TimerManager() {
        EventBus.getDefault().register(this);
    }

    public static synchronized TimerManager getInstance() {
        if (instance == null) {
            instance = new TimerManager();
        }
        return instance;
    }

    public int getTimerMode() {
        return timerMode;
    }

    public int getLeftSeconds() {
        return leftSeconds;
    }

    public int getStop() {
        return stop;
    }

    public void register(Refreshable refreshable) {
        refreshables.addIfAbsent(refreshable);
    }

    public void unregister(Refreshable refreshable) {
        refreshables.remove(refreshable);
    }

    public void start(int mode) {
        // Drops any pending tick, so a restart never leaves two countdowns running.
        handler.removeCallbacks(tick);
        timerMode = mode;
        if (mode == 100000) {
            leftSeconds = 0;
        } else {
            leftSeconds = mode;
            handler.postDelayed(tick, 1000L);
        }
        setStop(TimerEvent.START_TIMER);
    }

    public void cancel() {
        handler.removeCallbacks(tick);
        timerMode = -10000;
        leftSeconds = 0;
        setStop(TimerEvent.CANCEL_TIMER);
    }

    private void finish() {
        handler.removeCallbacks(tick);
        timerMode = -10000;
        leftSeconds = 0;
        PlaybackController player = WeiboFmApplication.getPlayer();
        // Only a player that is playing is paused; the end event is posted in both cases.
        if (player != null && player.isPlaying()) {
            player.notifyStopped();
        }
        setStop(TimerEvent.END_TIMER);
    }

    private void setStop(int state) {
        stop = state;
        EventBus.getDefault().post(new TimerEvent(state));
        refreshAll();
    }

    private void refreshAll() {
        for (Refreshable refreshable : refreshables) {
            refreshable.refresh();
        }
    }

    public void onEventMainThread(IPlayEvent event) {
        // 1005: the program ended while the timer waits for the end of the program
        if (event.state == 1005 && timerMode == 100000) {
            finish();
        }
    }
}
