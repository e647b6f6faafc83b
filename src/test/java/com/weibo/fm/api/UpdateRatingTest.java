/*
 * Tests the app's update prompt and rating prompt on a Robolectric activity, with the server's
 * upgrade record at 99.0.0. check runs the whole sequence the update flow needs: a fresh sign-in
 * through ApiTaskTest's helpers, a reset of the has-checked flag, then checkUpdate, waiting up to
 * 15 s for that flag to turn true. Dialog timing is driven by moving the main looper's clock
 * forward with idle, and dialogs are read back through ShadowDialog. Preference flags carry
 * decisions from one check or prompt to the next.
 */
package com.weibo.fm.api;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.weibo.fm.R;
import com.weibo.fm.TestHost;
import com.weibo.fm.WeiboFmApplication;
import com.weibo.fm.actions.RatingManager;
import com.weibo.fm.actions.UpdateManager;
import com.weibo.fm.data.event.UpdateCompleteEvent;
import com.weibo.fm.util.AppPrefs;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update check against the stand-in's upgrade record (99.0.0), and the rating prompt rule.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateRatingTest {

    private Activity activity;

    @BeforeClass
    public static void servers() {
        TestHost.servers();
    }

    @Before
    public void setUp() {
        TestHost.device();
        // setup() takes the activity through its lifecycle to resumed, so dialogs can be shown on
        // it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void check(boolean silent) throws Exception {
        // Signing in afresh on each call keeps the request signed even when a test calls check
        // twice.
        AppPrefs.setAuthInfo("", "");
        ApiTaskTest.forget();
        ApiTaskTest.signIn();
        // The wait below watches this flag, so it must start false. Otherwise the wait would pass
        // before checkUpdate's answer arrived.
        AppPrefs.setHasCheckUpdate(false);
        UpdateManager.getInstance().checkUpdate(activity, silent);
        TestHost.waitFor(new TestHost.Condition() {
            @Override
            public boolean holds() {
                return AppPrefs.hasCheckUpdate();
            }
        }, 15000);
        assertTrue(AppPrefs.hasCheckUpdate());
    }

    private static void idle(int seconds) {
        // Advances the paused main looper's clock and runs whatever falls due, such as a delayed
        // dialog, without real sleeping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void newerVersionIsOfferedLaterAndNotAgainOnceDismissed() throws Exception {
        AppPrefs.setHasShowUpdate(false);
        check(false);
        // The server's 99.0.0 is newer than the installed version, so it is stored as the version
        // to update to.
        assertEquals("99.0.0", AppPrefs.getShouldUpdateVersion());
        assertFalse(AppPrefs.isForceUpdate());
        // The optional dialog comes 10 s after the answer.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        idle(10);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.update_latter).getVisibility());

        // Dismissing with "later" means the second, silent check must show nothing new. After
        // another 10 s, the latest dialog is still this one.
        dialog.findViewById(R.id.update_latter).performClick();
        assertFalse(dialog.isShowing());
        check(true);
        idle(10);
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    /** Counts the ends of update checks, which the main screen follows with the rating prompt. */
    public static class Completions {
        /**
         * Incremented by the bus callback and read only after both checks have finished and the
         * subscriber has been unregistered.
         */
        int count;

        public void onEvent(UpdateCompleteEvent event) {
            count++;
        }
    }

    @Test
    public void versionNotNewerIsReportedAndEndsTheCheckSilentOrNot() throws Exception {
        // Sets the static versionName by reflection so the installed version equals the server's.
        // The finally restores it so other tests see the real value.
        Field versionName = WeiboFmApplication.class.getDeclaredField("versionName");
        versionName.setAccessible(true);
        Object installed = versionName.get(null);
        versionName.set(null, "99.0.0");
        Completions completions = new Completions();
        EventBus.getDefault().register(completions);
        try {
            check(false);
            check(true);
        } finally {
            versionName.set(null, installed);
            EventBus.getDefault().unregister(completions);
        }
        // Each check ends with one UpdateCompleteEvent, silent or not, so two checks give a count
        // of 2.
        assertEquals(2, completions.count);
        // The latest toast carries the no-new-version text.
        assertEquals(activity.getString(R.string.no_new_version), ShadowToast.getTextOfLatestToast());
        // Even after 10 s no update dialog has appeared; the latest dialog is still the
        // ProgressDialog, now closed.
        idle(10);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void forcedUpdateBlocksUntilTheApkIsDownloadedAndInstalled() throws Exception {
        // The server flag is reset in the finally, so a failing check does not leave later tests
        // facing a forced update.
        TestHost.api.setForceUpdate(true);
        try {
            check(true);
        } finally {
            TestHost.api.setForceUpdate(false);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A forced update dialog cannot be cancelled and hides the "later" button, leaving
        // update_now as the only way out.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.findViewById(R.id.update_latter).getVisibility());

        // update_now starts the APK download. The test then waits for an install activity and
        // checks it is a VIEW intent for a package archive whose file is 524288 bytes long.
        dialog.findViewById(R.id.update_now).performClick();
        TestHost.waitFor(new TestHost.Condition() {
            @Override
            public boolean holds() {
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        }, 15000);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(524288, new File(install.getData().getPath()).length());
    }

    @Test
    public void ratingShowsFromTheSecondOpenAndNotAgainOnceAnswered() {
        AppPrefs.setHasShowRating(false);
        // With an open count of 1 no prompt appears; at 2 it does.
        AppPrefs.setOpenTime(1);
        RatingManager.getInstance().checkAndShowRating(activity);
        assertNull(ShadowDialog.getLatestDialog());

        AppPrefs.setOpenTime(2);
        RatingManager.getInstance().checkAndShowRating(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Every answer, "next time" included, marks the prompt as shown.
        dialog.findViewById(R.id.rating_next).performClick();
        assertFalse(dialog.isShowing());

        // At a later open, count 5, nothing new is shown, because answering marked the prompt as
        // shown.
        AppPrefs.setOpenTime(5);
        RatingManager.getInstance().checkAndShowRating(activity);
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }
}
