package com.weibo.fm.ui.fragment;

import android.content.Intent;
import android.widget.EditText;

import com.weibo.fm.R;
import com.weibo.fm.TestHost;
import com.weibo.fm.WeiboFmApplication;
import com.weibo.fm.service.LockService;
import com.weibo.fm.ui.Screens;
import com.weibo.fm.ui.page.AboutActivity;
import com.weibo.fm.ui.page.FeedBackActivity;
import com.weibo.fm.ui.page.MainActivity;
import com.weibo.fm.util.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void settingsSaveSwitchesAndOpenTheirPages() {
        MainActivity main = Screens.start();
        Screens.tap(main.findViewById(R.id.setting));
        SettingFragment page = Screens.awaitTop(main, SettingFragment.class);
        assertTrue(Screens.shows(main, WeiboFmApplication.getVersionName()));

        Screens.tap(page.getView().findViewById(R.id.lockscreen));
        assertTrue(AppPrefs.isLockScreen());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LockService.class.getName(), started.getComponent().getClassName());
        Screens.tap(page.getView().findViewById(R.id.lockscreen));
        assertFalse(AppPrefs.isLockScreen());
        assertEquals(LockService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());

        boolean netManage = AppPrefs.isNetManage();
        Screens.tap(page.getView().findViewById(R.id.netmanage_layout));
        assertEquals(!netManage, AppPrefs.isNetManage());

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
        final FeedBackActivity page = Robolectric.buildActivity(FeedBackActivity.class,
                new Intent(main, FeedBackActivity.class)).setup().get();
        EditText text = (EditText) page.findViewById(R.id.ev_feedback);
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
}
