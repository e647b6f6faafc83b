package com.weibo.fm.res;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.weibo.fm.R;
import com.weibo.fm.TestHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LayoutInflateTest {

    @BeforeClass
    public static void servers() {
        // the real application starts; its settings point at the stand-ins, not at the code's hosts
        TestHost.servers();
    }

    @Test
    public void everyLayoutInflates() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> failed = new ArrayList<String>();
        // Every layout id is tried, and one failure does not stop the rest, so all failures are
        // listed at once.
        for (Field field : R.layout.class.getFields()) {
            try {
                // attached, so the <merge> layouts of the self-inflating views work too
                LayoutInflater.from(activity).inflate(field.getInt(null), new RelativeLayout(activity), true);
            } catch (Exception e) {
                failed.add(field.getName() + ": " + e);
            }
        }
        // Comparing with "[]" puts the failing layouts and their exceptions into the assertion
        // message.
        assertEquals("[]", failed.toString());
    }
}
