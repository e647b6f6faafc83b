/*
 * Application object that exposes itself, its version name and the bound play service through
 * static getters. attachBaseContext records the instance and version first. onCreate runs only in
 * the main process: it starts the database, storage folders and image loader, counts the launch
 * and registers the background receivers through initServices. bindPlayService binds the play
 * service on demand, and getPlayer and getPlaybackQueue return null until it connects. exitApp
 * undoes this setup: it finishes tracked activities, unregisters the receivers and unbinds the
 * service, and clears both flags so that initServices and bindPlayService can run again.
 */
package com.weibo.fm;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.weibo.fm.actions.OfflineSyncManager;
import com.weibo.fm.actions.PlaybackController;
import com.weibo.fm.actions.PushManager;
import com.weibo.fm.actions.UpdateManager;
import com.weibo.fm.data.database.DatabaseManager;
import com.weibo.fm.data.event.NetChangeEvent;
import com.weibo.fm.data.playlist.PlaybackQueue;
import com.weibo.fm.download.DownloadManager;
import com.weibo.fm.service.LockService;
import com.weibo.fm.service.PlayBinder;
import com.weibo.fm.service.PlayService;
import com.weibo.fm.support.location.LocationManager;
import com.weibo.fm.util.AppPrefs;
import com.weibo.fm.util.AppUtils;
import com.weibo.fm.util.NetworkUtils;
import com.weibo.fm.util.StorageUtils;
import com.weibo.imageloader.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the application context, the bound play service and the live activities; starts the
 * database, storage folders, image loader and background receivers.
 */
public class WeiboFmApplication extends Application {

    /**
     * Set in attachBaseContext, and every static accessor dereferences it, so none of them may run
     * before then.
     */
    private static WeiboFmApplication instance;
    /**
     * Stays empty when the package lookup fails or reports no version name.
     */
    private static String versionName = "";
    private PlayService playService;
    /**
     * True while a bind is held; it stops a second bind and stops exitApp from unbinding when
     * nothing was bound.
     */
    private boolean playServiceBound;
    /**
     * Records whether initServices registered the receivers, so exitApp unregisters only what was
     * registered.
     */
    private boolean servicesStarted;
    /**
     * Filled by addActivity, and emptied by removeActivity and exitApp.
     */
    private final List<Activity> activities = new ArrayList<Activity>();

    private final ServiceConnection playConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Expects the service to return a PlayBinder; getPlayer and getPlaybackQueue return
            // null until this runs.
            playService = ((PlayBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // playServiceBound stays true here, so bindPlayService will not bind again.
            playService = null;
        }
    };

    // Posts the new connection type after every connectivity change.
    private final BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            EventBus.getDefault().post(new NetChangeEvent(NetworkUtils.getConnectionType(context)));
        }
    };

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set before any utility class reads the context or the version in its static initialiser.
        instance = this;
        try {
            String name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            versionName = name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Secondary processes of the app skip all the setup below, including initServices.
        if (!AppUtils.isMainProcess()) {
            return;
        }
        // The database must be ready before PlayService builds its queue from the saved session.
        DatabaseManager.init(this);
        StorageUtils.createDirs();
        ImageLoader.init(this, StorageUtils.getDirByType(18));
        // Counted for the rating prompt.
        AppPrefs.setOpenTime(AppPrefs.getOpenTime() + 1);
        initServices();
    }

    public static Context getContext() {
        return instance;
    }

    public static String getVersionName() {
        return versionName;
    }

    public static PlaybackController getPlayer() {
        return instance.playService == null ? null : instance.playService.getPlayer();
    }

    public static PlaybackQueue getPlaybackQueue() {
        return instance.playService == null ? null : instance.playService.getPlayInfo();
    }

    public static DownloadManager getDownloadManager() {
        return DownloadManager.getInstance();
    }

    public static void addActivity(Activity activity) {
        instance.activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        instance.activities.remove(activity);
    }

    public static void bindPlayService() {
        if (!instance.playServiceBound) {
            // bindService returns false when the service cannot be bound, which leaves the flag
            // clear so a later call tries again.
            instance.playServiceBound = instance.bindService(new Intent(instance, PlayService.class),
                    instance.playConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Runs once; later calls do nothing until exitApp.
     */
    public static void initServices() {
        if (instance.servicesStarted) {
            return;
        }
        instance.servicesStarted = true;
        Context context = instance;
        PushManager.getInstance().registerDevice();
        DownloadManager.getInstance().registerNetworkReceiver(context);
        OfflineSyncManager.getInstance().register(context);
        UpdateManager.getInstance().register(context);
        // exitApp unregisters netReceiver only while servicesStarted is true, which matches this
        // registration.
        context.registerReceiver(instance.netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        if (AppPrefs.isLockScreen()) {
            context.startService(new Intent(context, LockService.class));
        }
    }

    /**
     * Unbinding the play service stops it, and its onDestroy ends the process.
     */
    public static void exitApp() {
        // Loops over a copy because finish may lead an activity to call removeActivity, which
        // would change the list during the loop.
        for (Activity activity : new ArrayList<Activity>(instance.activities)) {
            activity.finish();
        }
        instance.activities.clear();
        LocationManager.getInstance().stopLocation();
        Context context = instance;
        if (instance.servicesStarted) {
            instance.servicesStarted = false;
            DownloadManager.getInstance().unregisterNetworkReceiver(context);
            OfflineSyncManager.getInstance().unregister(context);
            UpdateManager.getInstance().unregister(context);
            // unregisterReceiver throws for a receiver that is not registered, hence the
            // servicesStarted check.
            context.unregisterReceiver(instance.netReceiver);
        }
        if (instance.playServiceBound) {
            instance.playServiceBound = false;
            context.unbindService(instance.playConnection);
            // Cleared by hand because onServiceDisconnected is not called when the app unbinds on
            // its own.
            instance.playService = null;
        }
    }
}
