package com.sina.push;

import android.app.Application;
import android.content.Intent;

import com.sina.push.datacenter.PushProvider;
import com.sina.push.receiver.PushSDKReceiver;
import com.sina.push.service.SinaPushService;
import com.sina.push.util.AppLogger;
import com.sina.push.util.PushPreferences;
import com.weibo.fm.TestHost;
import com.weibo.fm.actions.PushManager;
import com.weibo.fm.receiver.SinaPushReceiver;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the push channel: the device of TestHost (stand-ins, Wi-Fi), the
 * process-wide push singletons cleared (Robolectric keeps statics from earlier tests), and
 * SinaPushService created from the start command the app sends, as the system would.
 */
public final class PushHost {

    /** What the manifest names for push, so that a test run compiles it too. */
    static final Class<?>[] MANIFEST = {SinaPushReceiver.class, PushSDKReceiver.class, PushProvider.class};

    private PushHost() {
    }

    public static ServiceController<SinaPushService> startChannel() {
        TestHost.device();
        Application app = RuntimeEnvironment.getApplication();
        // Cleared before registerDevice so that the singletons are rebuilt against this test's
        // Application.
        clearSingletons();
        PushManager.getInstance().registerDevice();
        Intent start = null;
        Intent next;
        // Drains every started service and keeps the last SinaPushService intent; the other
        // intents are dropped.
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            if (SinaPushService.class.getName().equals(next.getComponent().getClassName())) {
                start = next;
            }
        }
        // The service is created from the app's own start intent, with flags 0 and start id 1.
        return Robolectric.buildService(SinaPushService.class, start).create().startCommand(0, 1);
    }

    public static void stopChannel(ServiceController<SinaPushService> service) {
        if (service != null) {
            service.destroy();
        }
        // Cleared after the destroy so that the next test cannot reach this channel's objects.
        clearSingletons();
    }

    public static void clearSingletons() {
        // The fields are found by name; if one is renamed, the reflection fails at runtime.
        ReflectionHelpers.setStaticField(PushManager.class, "instance", null);
        ReflectionHelpers.setStaticField(PushController.class, "instance", null);
        ReflectionHelpers.setStaticField(PushPreferences.class, "instance", null);
        ReflectionHelpers.setStaticField(AppLogger.class, "instance", null);
    }
}
