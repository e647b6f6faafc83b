/*
 * Drives the start-up path from SplashActivity to MainActivity, and the main screen's back
 * handling. The splash waits about two seconds, then starts MainActivity and finishes, but when
 * authorization fails it stays and shows a no-network dialog. Each splash start replaces the
 * default uncaught exception handler. A crash handed through two starts' handlers must reach the
 * handler they replaced with its text logged exactly once. Back keys, a rightward fling and the
 * player panel's close button each close one layer, and a second back on the home screen starts
 * the launcher.
 */
package com.weibo.fm.ui.page;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TabHost;
import android.widget.TextView;

import com.weibo.fm.R;
import com.weibo.fm.TestHost;
import com.weibo.fm.ui.Screens;
import com.weibo.fm.ui.fragment.CategoryDetailFragment;
import com.weibo.fm.ui.fragment.DiscoveryFragment;
import com.weibo.fm.ui.fragment.PlayerFragment;
import com.weibo.fm.ui.fragment.SettingFragment;
import com.weibo.fm.ui.fragment.SquareFragment;
import com.weibo.fm.ui.view.SlidingUpPanelLayout;
import com.weibo.fm.util.StorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashGoesOnToTheHomeTabsAfterTwoSeconds() {
        Screens.freshEvents();
        ActivityController<SplashActivity> splash = TestHost.splash(new Intent());
        // At 1800 ms nothing has been started, and after 300 more (2100 in all) MainActivity has
        // been, so the splash delay lies between those two times.
        Screens.pass(1800);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        Screens.pass(300);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        SquareFragment home = Screens.awaitTop(main, SquareFragment.class);
        TabHost tabs = (TabHost) home.getView().findViewById(android.R.id.tabhost);
        // The home fragment keeps its tabs in its child fragment manager. The current tab's
        // fragment is found by the TabHost's current tag and must be discovery. The player
        // fragment sits in dragView beside the pages.
        assertTrue(home.getChildFragmentManager().findFragmentByTag(tabs.getCurrentTabTag()) instanceof DiscoveryFragment);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.dragView) instanceof PlayerFragment);
        assertTrue(Screens.shows(main, main.getString(R.string.discovery)));
        assertTrue(Screens.shows(main, main.getString(R.string.my_fm)));
    }

    @Test
    public void aCrashIsLoggedOnceBeforeItIsHandedOnAfterTwoStarts() throws Exception {
        // The log file the crash handler is expected to write, in the directory StorageUtils gives
        // for type 22.
        final File log = new File(StorageUtils.getDirByType(22), "crash.txt");
        // A one-element array lets the anonymous handler pass back what it read.
        final String[] logAtHandOn = new String[1];
        // Restored in the finally block so that later tests in the same JVM keep the handler they
        // started with.
        Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        // the platform's handler, which on a device ends the process
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                try {
                    // Reading the log when the crash is handed on shows what was written before
                    // that moment. On an IOException its text is kept instead, so the split below
                    // sees a string rather than null.
                    logAtHandOn[0] = new String(Files.readAllBytes(log.toPath()), "UTF-8");
                } catch (IOException e) {
                    logAtHandOn[0] = e.toString();
                }
            }
        });
        try {
            Screens.freshEvents();
            // Two splash starts, each waiting until the default handler has changed, so the crash
            // thrown next passes through both installed handlers.
            splashInstallsItsCrashHandler();
            splashInstallsItsCrashHandler();
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                    new IllegalStateException("crash 4711"));
            // split with limit -1 keeps trailing empty pieces, so the piece count minus one equals
            // the marker's occurrences even when it ends the file: one occurrence gives 2 pieces.
            assertEquals(1, logAtHandOn[0].split("crash 4711", -1).length - 1);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(saved);
        }
    }

    /**
     * Starts a splash and polls, with a limit of 10000, for the default handler to differ from the
     * one in place before the start.
     */
    private static void splashInstallsItsCrashHandler() {
        final Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        TestHost.splash(new Intent());
        assertTrue(TestHost.waitFor(new TestHost.Condition() {
            @Override
            public boolean holds() {
                return Thread.getDefaultUncaughtExceptionHandler() != before;
            }
        }, 10000));
    }

    @Test
    public void failedAuthorizationShowsTheDialogAndKeepsTheSplash() {
        // A one-element array so the Runnable can hand back the controller it builds.
        final ActivityController<SplashActivity>[] splash = new ActivityController[1];
        Screens.freshEvents();
        // With the server down for the whole start, 3000 passes, past the two-second point. Yet
        // the splash neither finishes nor starts anything, and only the dialog shows.
        Screens.withServerDown(new Runnable() {
            @Override
            public void run() {
                splash[0] = TestHost.splash(new Intent());
                Screens.pass(3000);
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(splash[0].get().getString(R.string.first_in_no_network),
                ((TextView) dialog.findViewById(R.id.dialog_text)).getText().toString());
        assertFalse(splash[0].get().isFinishing());
        assertNull(shadowOf(splash[0].get()).getNextStartedActivity());
    }

    @Test
    public void backClosesPagesAndTwiceOnHomeGoesToTheLauncher() {
        final MainActivity main = Screens.start();
        Screens.tap(main.findViewById(R.id.setting));
        Screens.awaitTop(main, SettingFragment.class);
        back(main);
        Screens.awaitTop(main, SquareFragment.class);

        // A page that allows it closes with a rightward fling.
        CategoryDetailFragment category = new CategoryDetailFragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putLong("category_id", 1);
        category.setArguments(args);
        main.showFragmentWithAnim(category, true);
        Screens.awaitTop(main, CategoryDetailFragment.class);
        long t = SystemClock.uptimeMillis();
        // Down near the left edge at x=20, then x=300 at 30 ms and x=600 at 60 ms, drifting only
        // 10 px downward. That is a fast rightward fling, which closes the detail page.
        main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 400, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, 300, 405, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 600, 410, 0));
        Screens.awaitTop(main, SquareFragment.class);

        // The player panel slides up from its bar and down from its close button.
        final SlidingUpPanelLayout panel = (SlidingUpPanelLayout) main.findViewById(R.id.sliding_layout);
        // Tapping the song name in the player bar expands the panel. Expanded, dragView's top is
        // 0, and collapsed it is above 0.
        Screens.tap(main.findViewById(R.id.dragView).findViewById(R.id.song_name));
        Screens.await("panel expanded", new TestHost.Condition() {
            @Override
            public boolean holds() {
                return panel.isPanelExpanded() && main.findViewById(R.id.ll_close).isShown();
            }
        });
        assertEquals(0, main.findViewById(R.id.dragView).getTop());
        Screens.tap(main.findViewById(R.id.ll_close));
        Screens.await("panel collapsed", new TestHost.Condition() {
            @Override
            public boolean holds() {
                return !panel.isPanelExpanded() && main.findViewById(R.id.dragView).getTop() > 0;
            }
        });

        // The first back on the home screen starts nothing. The second starts an intent in the
        // HOME category.
        back(main);
        assertNull(shadowOf(main).getNextStartedActivity());
        back(main);
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    /**
     * Sends a down and an up for the back key, as one key press does, then lets 50 pass so
     * handling posted by the key can run.
     */
    private static void back(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Screens.pass(50);
    }
}
