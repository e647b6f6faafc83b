/*
 * Shows the app settings: three checkboxes mirror the shake, reversal and lock-screen flags in
 * AppPrefs, and toggling one writes the flag, runs its side effect and shows a toast. onCreate
 * hides options whose sensors the device lacks and forces those flags off, while clicks lead back,
 * to feedback, to the about page or to the store listing.
 */
package com.weibo.fm.ui.page;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weibo.fm.R;
import com.weibo.fm.WeiboFmApplication;
import com.weibo.fm.actions.ToastUtils;
import com.weibo.fm.data.event.ReversalPauseEvent;
import com.weibo.fm.util.ResourceUtils;
import com.weibo.fm.util.AppPrefs;
import com.weibo.fm.service.LockService;

import de.greenrobot.event.EventBus;

public class SettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    
    /**
     * Looked up once at class load, so getLabel returns the same text for every instance.
     */
    private static final String pageTitle = ResourceUtils.getString(R.string.setting_activity);
    @Override
    public String getLabel() {
        return pageTitle;
    }
    
    private ImageView backButton;
    private TextView scoreButton;
    
    private RelativeLayout shakeLayout;
    private RelativeLayout reversalLayout;
    private CheckBox reversalCheck;
    private CheckBox shakeCheck;
    private CheckBox lockScreenCheck;    
    private RelativeLayout aboutLayout;
    private TextView versionText;
    private TextView feedbackButton;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        backButton = (ImageView) findViewById(R.id.back);
        scoreButton = (TextView) findViewById(R.id.score);     
        aboutLayout = (RelativeLayout) findViewById(R.id.about);
        versionText = (TextView) findViewById(R.id.version);
        feedbackButton = (TextView) findViewById(R.id.feedback);
        shakeLayout = (RelativeLayout) findViewById(R.id.shake_layout);
        reversalLayout = (RelativeLayout) findViewById(R.id.reversal_layout);
        shakeCheck = (CheckBox) findViewById(R.id.shake);
        // Initial checked states are set before the listeners are attached, so loading them fires
        // no onCheckedChanged, toast or event.
        shakeCheck.setChecked(AppPrefs.isShake());
        reversalCheck = (CheckBox) findViewById(R.id.reversal);
        reversalCheck.setChecked(AppPrefs.isReversal());
        lockScreenCheck = (CheckBox) findViewById(R.id.lockscreen);
        lockScreenCheck.setChecked(AppPrefs.isLockScreen());
        
        backButton.setOnClickListener(this);
        scoreButton.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        feedbackButton.setOnClickListener(this);
        shakeCheck.setOnCheckedChangeListener(this);
        reversalCheck.setOnCheckedChangeListener(this);
        lockScreenCheck.setOnCheckedChangeListener(this);
        versionText.setText(WeiboFmApplication.getVersionName());
        SensorManager manager =  (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor1 = manager.getDefaultSensor (Sensor.TYPE_GRAVITY);//重力加速度                                 
        Sensor sensor2 = manager.getDefaultSensor (Sensor.TYPE_PROXIMITY);//距离
        Sensor sensor3 = manager.getDefaultSensor (Sensor.TYPE_ACCELEROMETER);//加速度感应器
        // Reversal needs both the gravity and the proximity sensor, and shake needs the
        // accelerometer; when one is missing the row is hidden and its flag saved as false.
        // Writing AppPrefs directly leaves the checkbox and its listener untouched, so no toast or
        // event follows.
        if(sensor1==null || sensor2==null)
        {
            reversalLayout.setVisibility(View.GONE);
            AppPrefs.setReversal(false);
        }                       
        if(sensor3==null){
            shakeLayout.setVisibility(View.GONE);
            AppPrefs.setShake(false);
        }    
        
    }
    
    @Override
    public void onClick(View v) {
        // Only the four ids below are handled; clicks from any other view fall through with no
        // action.
        switch(v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.feedback:
                startActivity(new Intent(this, FeedBackActivity.class));
                break;
            case R.id.score:
                openMarket();
                break;
            case R.id.about:
                startActivity(new Intent(this, AboutActivity.class)); 
                break;
            
        }


    }
    
    /**
     * Uses the market scheme for this package; when no app can open it, startActivity throws
     * ActivityNotFoundException and the catch shows a short toast instead.
     */
    private void openMarket() {
        try {
        Uri uri = Uri.parse("market://details?id=com.weibo.fm");
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            Toast.makeText(this, "未找到支持评分的应用商店客户端", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each case saves the new value to AppPrefs before acting on it.
        switch(buttonView.getId()){
            case R.id.shake:
                AppPrefs.setShake(isChecked);
                if(isChecked){
                    ToastUtils.onSettingAction(ResourceUtils.getString(R.string.open_shake));
                } else{
                    ToastUtils.onSettingAction(ResourceUtils.getString(R.string.close_shake));
                }
                break;
            case R.id.reversal:
                AppPrefs.setReversal(isChecked);
                // Subscribers on the default EventBus receive the new reversal value through a
                // ReversalPauseEvent.
                EventBus.getDefault().post(new ReversalPauseEvent(isChecked));
                if(isChecked){
                    ToastUtils.onSettingAction(ResourceUtils.getString(R.string.open_reversal));
                } else{
                    ToastUtils.onSettingAction(ResourceUtils.getString(R.string.close_reversal));
                }
                   
                break;
            case R.id.lockscreen:
                AppPrefs.setLockScreen(isChecked);
                if(isChecked){
                    // LockService runs only while the option is on; stopService on a service that
                    // is not running just returns false.
                    startService(new Intent(this, LockService.class));
                    ToastUtils.onSettingAction(ResourceUtils.getString(R.string.open_lockscreen));
                } else {
                    stopService(new Intent(this, LockService.class));
                    ToastUtils.onSettingAction(ResourceUtils.getString(R.string.close_lockscreen));
                }
                break;
        }
    }
}
