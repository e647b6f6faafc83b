/*
 * Builds the settings page from stored preferences and turns each user action into a preference
 * write, a service start or stop, a download change or a new screen. initViews sets each check box
 * from AppPrefs before any listener is attached, and it hides options whose sensors are missing.
 * After that, onCheckedChanged is the one place a toggle takes effect. Row clicks only flip their
 * check box, so they pass through onCheckedChanged too. The offline size label is refreshed by
 * SettingRefreshEvent, but only between onResume and onPause, when the page is registered on
 * EventBus.
 */
package com.weibo.fm.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weibo.fm.R;
import com.weibo.fm.WeiboFmApplication;
import com.weibo.fm.actions.RatingManager;
import com.weibo.fm.actions.ToastUtils;
import com.weibo.fm.actions.UpdateManager;
import com.weibo.fm.data.event.ReversalPauseEvent;
import com.weibo.fm.data.event.SettingRefreshEvent;
import com.weibo.fm.download.DownloadManager;
import com.weibo.fm.service.LockService;
import com.weibo.fm.ui.page.AboutActivity;
import com.weibo.fm.ui.page.FeedBackActivity;
import com.weibo.fm.ui.page.MainActivity;
import com.weibo.fm.util.AppPrefs;
import com.weibo.fm.util.NetworkUtils;
import com.weibo.fm.util.ResourceUtils;
import com.weibo.fm.util.StorageUtils;

import de.greenrobot.event.EventBus;

public class SettingFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private ImageView backButton;

    private TextView scoreText;

    private RelativeLayout aboutLayout;

    private TextView versionText;

    private TextView feedbackText;

    private RelativeLayout shakeLayout;

    private RelativeLayout reversalLayout;

    private RelativeLayout netManageLayout;

    private TextView updateText;

    private CheckBox shakeCheck;

    private CheckBox reversalCheck;

    private CheckBox lockScreenCheck;

    private CheckBox netManageCheck;

    private RelativeLayout offlineLayout;

    private TextView offlineSizeText;

    /**
     * Resolved once when the class loads, so the label keeps that string for the life of the
     * process.
     */
    private static final String title = ResourceUtils.getString(R.string.setting_activity);

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_setting, null);
    }

    @Override
    protected void initViews() {
        backButton = (ImageView) rootView.findViewById(R.id.back);

        scoreText = (TextView) rootView.findViewById(R.id.score);

        aboutLayout = (RelativeLayout) rootView.findViewById(R.id.about);

        versionText = (TextView) rootView.findViewById(R.id.version);

        feedbackText = (TextView) rootView.findViewById(R.id.feedback);

        shakeLayout = (RelativeLayout) rootView.findViewById(R.id.shake_layout);

        reversalLayout = (RelativeLayout) rootView.findViewById(R.id.reversal_layout);

        netManageLayout = (RelativeLayout) rootView.findViewById(R.id.netmanage_layout);

        updateText = (TextView) rootView.findViewById(R.id.update);

        shakeCheck = (CheckBox) rootView.findViewById(R.id.shake);
        // The check boxes are set here before their listeners are attached below. Because of that,
        // filling in the stored state fires no toasts, events or service calls.
        shakeCheck.setChecked(AppPrefs.isShake());

        reversalCheck = (CheckBox) rootView.findViewById(R.id.reversal);
        reversalCheck.setChecked(AppPrefs.isReversal());

        lockScreenCheck = (CheckBox) rootView.findViewById(R.id.lockscreen);
        lockScreenCheck.setChecked(AppPrefs.isLockScreen());

        netManageCheck = (CheckBox) rootView.findViewById(R.id.netmanage);
        netManageCheck.setChecked(AppPrefs.isNetManage());

        offlineLayout = (RelativeLayout) rootView.findViewById(R.id.offline);
        offlineSizeText = (TextView) rootView.findViewById(R.id.offline_size);
        // The size label comes from the directory StorageUtils returns for type 21.
        // onEventMainThread repeats the same call when a SettingRefreshEvent arrives.
        offlineSizeText.setText(StorageUtils.getDirSize(StorageUtils.getDirByType(21)));
        backButton.setOnClickListener(this);
        scoreText.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        offlineLayout.setOnClickListener(this);
        feedbackText.setOnClickListener(this);
        shakeLayout.setOnClickListener(this);
        reversalLayout.setOnClickListener(this);
        netManageLayout.setOnClickListener(this);
        updateText.setOnClickListener(this);

        // These four check boxes are the only path into onCheckedChanged. Both user taps and the
        // row clicks in onClick arrive here.
        shakeCheck.setOnCheckedChangeListener(this);
        reversalCheck.setOnCheckedChangeListener(this);
        lockScreenCheck.setOnCheckedChangeListener(this);
        netManageCheck.setOnCheckedChangeListener(this);

        versionText.setText(WeiboFmApplication.getVersionName());

        // hide the options whose sensors the device lacks
        SensorManager sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        Sensor gravitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        Sensor proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        Sensor acceSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Reversal needs both the gravity and the proximity sensor; if either is missing, the row
        // is hidden and the preference is forced off.
        if (gravitySensor == null || proximitySensor == null) {
            reversalLayout.setVisibility(View.GONE);
            AppPrefs.setReversal(false);
        }
        // Shake needs the accelerometer; without one, the row is hidden and the preference is
        // forced off.
        if (acceSensor == null) {
            shakeLayout.setVisibility(View.GONE);
            AppPrefs.setShake(false);
        }
    }

    @Override
    public String getLabel() {
        return title;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each branch saves the preference first and then shows a toast naming the new state.
        switch (buttonView.getId()) {
        case R.id.shake:
            AppPrefs.setShake(isChecked);
            if (isChecked) {
                ToastUtils.onSettingAction(ResourceUtils.getString(R.string.open_shake));
            }
            else {
                ToastUtils.onSettingAction(ResourceUtils.getString(R.string.close_shake));
            }
            break;
        case R.id.reversal:
            AppPrefs.setReversal(isChecked);
            // Posts ReversalPauseEvent so EventBus subscribers learn of the change at once,
            // without reading AppPrefs again.
            EventBus.getDefault().post(new ReversalPauseEvent(isChecked));
            if (isChecked) {
                ToastUtils.onSettingAction(ResourceUtils.getString(R.string.open_reversal));
            }
            else {
                ToastUtils.onSettingAction(ResourceUtils.getString(R.string.close_reversal));
            }
            break;
        case R.id.lockscreen:
            AppPrefs.setLockScreen(isChecked);
            if (isChecked) {
                // The lock-screen option also controls LockService: checking it starts the service
                // and unchecking it stops the service.
                getActivity().startService(new Intent(getActivity(), LockService.class));
                ToastUtils.onSettingAction(ResourceUtils.getString(R.string.open_lockscreen));
            }
            else {
                getActivity().stopService(new Intent(getActivity(), LockService.class));
                ToastUtils.onSettingAction(ResourceUtils.getString(R.string.close_lockscreen));
            }
            break;
        case R.id.netmanage:
            AppPrefs.setNetManage(isChecked);
            if (isChecked) {
                ToastUtils.onSettingAction(ResourceUtils.getString(R.string.open_netmanage));
            }
            else {
                ToastUtils.onSettingAction(ResourceUtils.getString(R.string.close_netmanage));
            }
            // The download manager may be null, so each use below is guarded.
            DownloadManager dlm = WeiboFmApplication.getDownloadManager();
            // Checking the option while only mobile data is up shows a warning and resumes the
            // waiting downloads. For example, with mobile on and Wi-Fi off, a check leads to the
            // toast and then resumeWaiting. Unchecking while Wi-Fi is down shows a notice and
            // pauses all downloads. With Wi-Fi up, neither branch runs.
            if (isChecked && NetworkUtils.isMobileConnected() && !NetworkUtils.isWifiConnected()) {
                Toast.makeText(getActivity(), ResourceUtils.getString(R.string.download_use_GPRS), Toast.LENGTH_SHORT)
                        .show();
                if (dlm != null) {
                    dlm.resumeWaiting();
                }
            }
            else if (!isChecked && !NetworkUtils.isWifiConnected()) {
                Toast.makeText(getActivity(), ResourceUtils.getString(R.string.download_net_notification),
                        Toast.LENGTH_SHORT).show();
                if (dlm != null) {
                    dlm.pauseAll();
                }
            }
            break;
        default: break;
        }

    }

    @Override
    public void onClick(View v) {
        // The three row cases only invert their check box, and the listener then does the real
        // work. Lock screen has no row case, so only its check box toggles it.
        switch (v.getId()) {
        case R.id.back:
            goBack();
            break;
        case R.id.shake_layout:
            // setChecked fires onCheckedChanged only when the value changes, and here it always
            // does.
            if (shakeCheck.isChecked()) {
                shakeCheck.setChecked(false);
            }
            else {
                shakeCheck.setChecked(true);
            }
            break;
        case R.id.reversal_layout:
            if (reversalCheck.isChecked()) {
                reversalCheck.setChecked(false);
            }
            else {
                reversalCheck.setChecked(true);
            }
            break;
        case R.id.netmanage_layout:
            if (netManageCheck.isChecked()) {
                netManageCheck.setChecked(false);
            }
            else {
                netManageCheck.setChecked(true);
            }
            break;
        case R.id.offline:
            // Assumes the host activity is a MainActivity, since the download page is shown
            // through its showFragment.
            DownloadFragment offlineFragment = new DownloadFragment();
            ((MainActivity) activity).showFragment(offlineFragment);
            ToastUtils.onSettingAction(ResourceUtils.getString(R.string.setting_to_offline));
            break;
        case R.id.feedback:
            startActivity(new Intent(getActivity(), FeedBackActivity.class));
            ToastUtils.onSettingAction(ResourceUtils.getString(R.string.setting_to_feedback));
            break;
        case R.id.score:
            // The rating and update actions go through shared singletons that take the current
            // activity as their context.
            RatingManager.getInstance().openStoreForRating(getActivity());
            ToastUtils.onSettingAction(ResourceUtils.getString(R.string.setting_to_score));
            break;
        case R.id.about:
            startActivity(new Intent(getActivity(), AboutActivity.class));
            ToastUtils.onSettingAction(ResourceUtils.getString(R.string.setting_to_about));
            break;
        case R.id.update:
            UpdateManager.getInstance().checkUpdate(getActivity(), false);
            ToastUtils.onSettingAction(ResourceUtils.getString(R.string.setting_update));
            break;
        default: break;
        }
    }

    /**
     * EventBus calls this on the main thread, so it can touch the label directly. It runs only
     * while the page is registered between onResume and onPause.
     */
    public void onEventMainThread(SettingRefreshEvent event) {
        offlineSizeText.setText(StorageUtils.getDirSize(StorageUtils.getDirByType(21)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is kept to the resumed state, and onPause undoes it, so events are never
        // delivered to a paused page.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }
}
