package com.weibo.fm.support.location;

import android.location.Location;
import android.os.Looper;

import com.weibo.fm.TestHost;
import com.weibo.fm.util.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device's last known position gives the city that the radio directory sends.
 */
@RunWith(RobolectricTestRunner.class)
public class CityLocationTest {

    @Test
    public void theLocationGivesTheCity() {
        TestHost.device();
        LocationManager manager = LocationManager.getInstance();
        // the singleton keeps the context of the first application of this JVM; give its location
        // service the position too
        Location shanghai = new Location(android.location.LocationManager.NETWORK_PROVIDER);
        shanghai.setLatitude(31.23);
        shanghai.setLongitude(121.47);
        shadowOf((android.location.LocationManager) manager.context.getSystemService("location"))
                .setLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER, shanghai);
        // Cleared first, so the assertion only sees a city written by this lookup.
        AppPrefs.setLocation("");
        // Stop then start, so a fresh lookup runs even if the singleton started one earlier.
        manager.stopLocation();
        manager.startLocation();
        // Runs the main looper so the lookup finishes before the saved city is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("上海", AppPrefs.getLocation());
    }
}
