// Stand-in for the location SDK's client (com.baidu.location.aa, its LocationClient): once started, it
// delivers the device's last known position from android.location.LocationManager (network, then
// gps) to the registered listener on the main thread, and nothing when there is none.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class aa {

    private final Context context;
    private h listener;
    private boolean started;

    public aa(Context context) {
        this.context = context;
    }

    // the options change nothing: the position always comes from the last known location
    public void a(ad option) {
    }

    public void b(h listener) {
        this.listener = listener;
    }

    public boolean b() {
        return started;
    }

    /**
     * One position per start at most; the SDK client repeats delivery when its scan span is 1000
     * ms or more.
     */
    public void c() {
        started = true;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (last == null) {
            last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        if (last == null) {
            return;
        }
        final BDLocation location = new BDLocation(last.getLatitude(), last.getLongitude());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (started && listener != null) {
                    listener.a(location);
                }
            }
        });
    }

    public void d() {
        started = false;
    }
}
