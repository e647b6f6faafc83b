package com.weibo.fm;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weibo.fm.service.PlayService;
import com.weibo.fm.ui.page.MainActivity;
import com.weibo.fm.ui.page.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import de.greenrobot.event.EventBus;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.ApiServer;
import standin.PushServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a run under Robolectric: the stand-in servers with the settings pointed at
 * them, a Wi-Fi network, a last known location, media info for the stand-in's audio, the play
 * service created and bound, and time on the main looper.
 */
public final class TestHost {

    /**
     * Shared by all tests in the JVM and set once by servers().
     */
    public static ApiServer api;
    public static PushServer push;

    private TestHost() {
    }

    /** Starts both stand-ins once per JVM and points the app's settings at them. */
    public static synchronized void servers() {
        // synchronized, and only the first call starts the servers; later calls return at once.
        if (api != null) {
            return;
        }
        api = ApiServer.start(0);
        push = PushServer.start(0);
        String base = api.baseUrl();
        // The app reads these paths from system properties, all under the one API server's base.
        System.setProperty("fm.api.base", base + "api/");
        System.setProperty("fm.push.base", base + "push/");
        System.setProperty("fm.upgrade.url", base + "api/app/version/upgrade");
        System.setProperty("fm.push.register.url", base + "2/push/register");
        System.setProperty("fm.push.dispatcher.host", "127.0.0.1");
        System.setProperty("fm.push.dispatcher.port", String.valueOf(push.port()));
    }

    /** The device's side: Wi-Fi up, a last known position, audio of the stand-in playable. */
    public static void device() {
        servers();
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Sets the name that getTypeName() returns, for code that checks the type by its name.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(cm).setActiveNetworkInfo(wifi);
        Location location = new Location(android.location.LocationManager.NETWORK_PROVIDER);
        location.setLatitude(39.9);
        location.setLongitude(116.4);
        shadowOf((android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER, location);
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                String uri = ReflectionHelpers.getField(source, "dataSource");
                // Only URIs under the API base or local paths get media info: 180000 ms (three
                // minutes) long, ready after 10 ms.
                return uri.startsWith(api.baseUrl()) || uri.startsWith("/")
                        ? new ShadowMediaPlayer.MediaInfo(180000, 10) : null;
            }
        });
    }

    private static PlayService lastService;
    private static EventBus lastBus;

    /**
     * Creates PlayService as the system would, and hands its binder to whoever binds it. The
     * service of an earlier test in this JVM (gone with its process on a device) stops listening.
     */
    public static PlayService playService() {
        // The earlier service is unregistered so that it no longer receives events from the bus.
        if (lastService != null && lastBus.isRegistered(lastService)) {
            lastBus.unregister(lastService);
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, PlayService.class);
        PlayService service = Robolectric.buildService(PlayService.class, intent).create().get();
        lastService = service;
        lastBus = EventBus.getDefault();
        // Every bindService to PlayService receives this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayService.class),
                service.onBind(intent));
        return service;
    }

    /**
     * Keyed by class name, so each service is created once and later start intents reuse it.
     */
    private static final Map<String, ServiceController<? extends Service>> started =
            new HashMap<String, ServiceController<? extends Service>>();

    /** Creates each service the app has started (once) and hands it the start command. */
    public static void startServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            String name = next.getComponent().getClassName();
            ServiceController<? extends Service> service = started.get(name);
            // A controller kept from an earlier test belongs to a different Application, so the
            // service is built anew.
            if (service == null || service.get().getApplication() != app) {
                try {
                    service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), next).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                started.put(name, service);
            }
            // Every start intent is delivered with start id 1.
            service.withIntent(next).startCommand(0, 1);
        }
    }

    /** Runs the main looper until the condition holds, letting background threads work. */
    public static boolean waitFor(Condition condition, long millis) {
        // Idles the main looper, checks, then sleeps 20 ms so background threads can run, and
        // checks once more at the deadline. An interrupt ends the wait as not held.
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        } while (System.currentTimeMillis() < end);
        return condition.holds();
    }

    /** Runs the main looper for a while, letting background threads work. */
    public static void runFor(long millis) {
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return false;
            }
        }, millis);
    }

    public interface Condition {
        boolean holds();
    }

    /** Launches SplashActivity and returns it once it has authorized (or shown its dialog). */
    public static ActivityController<SplashActivity> splash(Intent intent) {
        device();
        playService();
        final ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                // Done once any service connection is bound or any dialog has been shown.
                return !shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty()
                        || org.robolectric.shadows.ShadowDialog.getLatestDialog() != null;
            }
        }, 10000);
        return splash;
    }

    /** The whole start: splash, authorization, two seconds, then MainActivity as it shows. */
    public static MainActivity start() {
        ActivityController<SplashActivity> splash = splash(new Intent());
        // Moves the clock past the splash's two-second delay, with a 100 ms margin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        if (next == null) {
            throw new IllegalStateException("the splash screen did not go on to the main screen");
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        startServices();
        try {
            // The count is the server's total, so after a login earlier in this JVM the wait
            // returns at once. An interrupt restores the flag and the start carries on.
            push.await("login", 1, 10000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Gives the main screen 1.5 s to load and show its data.
        runFor(1500);
        return main;
    }

    /** The texts a person sees on the activity's window, in drawing order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view hides its whole subtree, so the walk stops here.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped; the walk is depth-first, parent before children, in child
        // order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
