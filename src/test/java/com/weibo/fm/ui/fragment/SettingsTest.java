/*
 * Exercises the settings page and the pages it reaches, through the running main screen. Switches
 * persist to AppPrefs and start or stop LockService, entries start activities or push fragments,
 * the update check and rating prompt come up as timed dialogs, and the offline size follows the
 * downloads. Each test starts from Screens.start() or a freshly built activity and drives it by
 * taps. Work that finishes later is awaited through TestHost.Condition polls or by letting a set
 * time pass. Preferences that pick which start-up dialogs appear are written before
 * Screens.start() is called.
 */
package com.weibo.fm.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.weibo.fm.R;
import com.weibo.fm.TestHost;
import com.weibo.fm.WeiboFmApplication;
import com.weibo.fm.data.model.Song;
import com.weibo.fm.service.LockService;
import com.weibo.fm.ui.Screens;
import com.weibo.fm.ui.page.AboutActivity;
import com.weibo.fm.ui.page.FeedBackActivity;
import com.weibo.fm.ui.page.MainActivity;
import com.weibo.fm.ui.view.SwipeFlingView.SwipeFlingAdapterView;
import com.weibo.fm.util.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void settingsSaveSwitchesAndOpenTheirPages() {
        MainActivity main = Screens.start();
        Screens.tap(main.findViewById(R.id.setting));
        SettingFragment page = Screens.awaitTop(main, SettingFragment.class);
        // Opening the settings tab must put the app's version name on screen.
        assertTrue(Screens.shows(main, WeiboFmApplication.getVersionName()));

        // The first tap turns the lock screen on and starts LockService, and the second turns it
        // off and stops it. So the shadow's started-service and stopped-service queues each hand
        // back that one intent in turn.
        Screens.tap(page.getView().findViewById(R.id.lockscreen));
        assertTrue(AppPrefs.isLockScreen());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LockService.class.getName(), started.getComponent().getClassName());
        Screens.tap(page.getView().findViewById(R.id.lockscreen));
        assertFalse(AppPrefs.isLockScreen());
        assertEquals(LockService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());

        // The test never fixes this value beforehand, so it is read first and one tap must flip it
        // whichever way it starts.
        boolean netManage = AppPrefs.isNetManage();
        Screens.tap(page.getView().findViewById(R.id.netmanage_layout));
        assertEquals(!netManage, AppPrefs.isNetManage());

        // About and feedback are separate activities, checked through the intents the activity's
        // shadow records. Offline instead pushes DownloadFragment onto the main screen.
        Screens.tap(page.getView().findViewById(R.id.about));
        assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Screens.tap(page.getView().findViewById(R.id.feedback));
        assertEquals(FeedBackActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Screens.tap(page.getView().findViewById(R.id.offline));
        Screens.awaitTop(main, DownloadFragment.class);
    }

    @Test
    public void aboutShowsTheVersion() {
        TestHost.device();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        Screens.awaitText(about, "V" + WeiboFmApplication.getVersionName());
    }

    @Test
    public void feedbackRefusesAnEmptyTextAndSendsOne() {
        MainActivity main = Screens.start();
        // The activity is built with an explicit intent whose context is the started main screen.
        final FeedBackActivity page = Robolectric.buildActivity(FeedBackActivity.class,
                new Intent(main, FeedBackActivity.class)).setup().get();
        EditText text = (EditText) page.findViewById(R.id.ev_feedback);
        // Text of only spaces counts as empty: the send is refused with a toast and the page stays
        // open.
        text.setText("   ");
        Screens.tap(page.findViewById(R.id.send_feedback));
        assertEquals("您还没有写意见呢!", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());

        text.setText("播放很流畅");
        ((EditText) page.findViewById(R.id.ev_contact)).setText("qq 123");
        Screens.tap(page.findViewById(R.id.send_feedback));
        Screens.await("feedback sent", new TestHost.Condition() {
            @Override
            public boolean holds() {
                return page.isFinishing();
            }
        });
        assertEquals("反馈意见成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateCheckShowsTheNewerVersionAndScoreOpensTheStore() {
        AppPrefs.setHasShowUpdate(false);
        MainActivity main = Screens.start();
        Screens.tap(main.findViewById(R.id.setting));
        SettingFragment page = Screens.awaitTop(main, SettingFragment.class);
        // The manual check puts up a ProgressDialog that stays showing until the server's answer
        // arrives. The poll below waits on exactly that.
        page.getView().findViewById(R.id.update).performClick();
        final Dialog checking = ShadowDialog.getLatestDialog();
        assertTrue(checking instanceof ProgressDialog && checking.isShowing());
        Screens.await("the server's answer", new TestHost.Condition() {
            @Override
            public boolean holds() {
                return !checking.isShowing();
            }
        });
        // The optional update's dialog follows 10 s after the answer, as the start's silent check's does.
        Screens.pass(10000);
        // Counts every dialog ever shown that holds an update_now button: one from the silent
        // check at start and one from this manual check, so exactly two.
        int updateDialogs = 0;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            updateDialogs += shown.findViewById(R.id.update_now) != null ? 1 : 0;
        }
        assertEquals(2, updateDialogs);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The visible update_latter button is the optional update's way out. Clicking it answers
        // the dialog before the score entry is tapped.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.update_latter).getVisibility());
        // The answer's version is saved as the version to update to.
        assertEquals("99.0.0", AppPrefs.getShouldUpdateVersion());
        dialog.findViewById(R.id.update_latter).performClick();

        Screens.tap(page.getView().findViewById(R.id.score));
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Score opens the store listing for this package through an ACTION_VIEW market URI.
        assertEquals("market://details?id=com.weibo.fm", store.getDataString());
    }

    @Test
    public void offlineSizeIsShownAndClearedWithTheDownloads() {
        // External storage is reported mounted and given block counts for its directory, so that
        // checks on it have figures to read.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        MainActivity main = Screens.start();
        // The song at the head of the queue is the one on the top card, whose download button is
        // tapped next. Its item id is what the poll checks.
        final Song song = WeiboFmApplication.getPlayer().peekQueueSong();
        Screens.tap(((SwipeFlingAdapterView) main.findViewById(R.id.view_swipe_card)).getSelectedView()
                .findViewById(R.id.download));
        Screens.await("the program downloaded", new TestHost.Condition() {
            @Override
            public boolean holds() {
                return WeiboFmApplication.getDownloadManager().isFinished(song.getItemId());
            }
        });
        Screens.tap(main.findViewById(R.id.setting));
        SettingFragment page = Screens.awaitTop(main, SettingFragment.class);
        TextView size = (TextView) page.getView().findViewById(R.id.offline_size);
        // One downloaded program reads as 256.0 K. Once it is deleted the same view reads "0.0 M",
        // so an empty total is shown in megabytes.
        assertEquals("256.0 K", size.getText().toString());
        // About on top and back: the page pauses and resumes before the downloads are deleted
        new Instrumentation().callActivityOnPause(main);
        new Instrumentation().callActivityOnResume(main);
        // The short pass lets anything posted by the resume run before the offline page is opened.
        Screens.pass(10);

        Screens.tap(page.getView().findViewById(R.id.offline));
        final DownloadFragment offline = Screens.awaitTop(main, DownloadFragment.class);
        // The taps follow the page's own order: delete, select all, commit, then OK in the
        // confirmation dialog that commit shows.
        Screens.tap(offline.getView().findViewById(R.id.delete));
        Screens.tap(offline.getView().findViewById(R.id.select_all));
        Screens.tap(offline.getView().findViewById(R.id.commit));
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok));
        Screens.await("the download deleted", new TestHost.Condition() {
            @Override
            public boolean holds() {
                return !WeiboFmApplication.getDownloadManager().containsSong(song);
            }
        });
        Screens.tap(offline.getView().findViewById(R.id.back));
        Screens.awaitTop(main, SettingFragment.class);
        // The same TextView object read earlier is checked again. The size is therefore refreshed
        // on the settings page kept under the offline page, not on a new one.
        assertEquals("0.0 M", size.getText().toString());
    }

    @Test
    public void aboutsHiddenSwitchLeavesTheTestServer() {
        TestHost.device();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Before the test flag is set, a logo tap opens no dialog.
        Screens.tap(about.findViewById(R.id.logo));
        assertNull(ShadowDialog.getLatestDialog());

        AppPrefs.setTest(true);
        AppPrefs.setAuthInfo("token", "fmid");
        Screens.tap(about.findViewById(R.id.logo));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the dialog's list is picked and confirmed. Afterwards the test flag is off,
        // the stored token is empty and a toast asks for a restart.
        dialog.getListView().performItemClick(dialog.getListView().getChildAt(1), 1, 1);
        Screens.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(AppPrefs.isTest());
        assertEquals("", AppPrefs.getAuthInfo()[0]);
        assertEquals("请重新启动客户端哈", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ratingPromptComesOnTheMainScreenAfterTheUpdateDialog() {
        // An earlier open, counted as the Application counts this one.
        AppPrefs.setOpenTime(AppPrefs.getOpenTime() + 1);
        // All three flags are cleared so that this start shows both the update dialog and, after
        // it, the rating prompt.
        AppPrefs.setHasShowUpdate(false);
        AppPrefs.setHasShowRating(false);
        AppPrefs.setHasCheckUpdate(false);
        MainActivity main = Screens.start();
        Screens.await("the start's update check", new TestHost.Condition() {
            @Override
            public boolean holds() {
                return AppPrefs.hasCheckUpdate();
            }
        });
        // Each dialog follows 10 s after what comes before it: the update dialog after the check,
        // and the rating prompt after update_latter.
        Screens.pass(10000);
        Dialog update = ShadowDialog.getLatestDialog();
        update.findViewById(R.id.update_latter).performClick();
        Screens.pass(10000);
        Dialog rating = ShadowDialog.getLatestDialog();
        // rating != update ensures the latest dialog is a new one and not the update dialog still
        // up.
        assertTrue(rating.isShowing() && rating != update);
        // rating_good closes the prompt, records it as shown and starts the same store listing
        // that Score opens.
        rating.findViewById(R.id.rating_good).performClick();
        assertFalse(rating.isShowing());
        assertTrue(AppPrefs.hasShowRating());
        assertEquals("market://details?id=com.weibo.fm", shadowOf(main).getNextStartedActivity().getDataString());
    }
}
