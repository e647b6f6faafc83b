package com.weibo.fm.ui;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.TextView;

import com.weibo.fm.R;
import com.weibo.fm.TestHost;
import com.weibo.fm.ui.page.MainActivity;
import com.weibo.fm.util.AppPrefs;

import org.junit.Assert;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;

import de.greenrobot.event.EventBus;
import standin.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the screen tests: waiting with time passing, finding what a page shows, and
 * tapping it as a person would.
 */
public final class Screens {

    private Screens() {
    }

    /**
     * The app started from its splash as a fresh process would be (no event subscribers or saved
     * token left from an earlier test in this JVM), with the window in touch mode as after a person's first touch.
     */
    public static MainActivity start() {
        freshEvents();
        MainActivity main = TestHost.start();
        touchMode(main);
        return main;
    }

    public static void freshEvents() {
        // Empty token and id, so no saved login carries into the next test.
        AppPrefs.setAuthInfo("", "");
        try {
            // Clearing the default instance makes the next getDefault build a new bus with no
            // subscribers from earlier tests.
            Field instance = EventBus.class.getDeclaredField("defaultInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void touchMode(Activity activity) {
        try {
            // getViewRootImpl is hidden API, so it is reached by reflection.
            Object root = View.class.getMethod("getViewRootImpl").invoke(activity.getWindow().getDecorView());
            Method ensure = root.getClass().getDeclaredMethod("ensureTouchModeLocally", boolean.class);
            ensure.setAccessible(true);
            // In touch mode, focus and clicks behave as they do after a real first touch.
            ensure.invoke(root, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets looper time and real time pass until the condition holds; fails the test if it never does. */
    public static void await(String what, TestHost.Condition condition) {
        // 15 s of real time at most, because each round runs 20 ms of looper time and sleeps 20 ms
        // so background threads can progress too.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                Assert.fail("timed out waiting for " + what);
            }
            pass(20);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The page on top of the activity's stack (the last fragment added to main_container). */
    public static Fragment top(FragmentActivity activity) {
        // The list is in the order fragments were added, so the last one in main_container is
        // kept.
        Fragment top = null;
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // Both the list and its entries are null-checked.
        if (fragments != null) {
            for (Fragment f : fragments) {
                if (f != null && f.isAdded() && f.getId() == R.id.main_container) {
                    top = f;
                }
            }
        }
        return top;
    }

    /** Waits until a page of this class is on top and returns it. */
    public static <T extends Fragment> T awaitTop(final FragmentActivity activity, final Class<T> type) {
        await(type.getSimpleName() + " on top", new TestHost.Condition() {
            @Override
            public boolean holds() {
                // The view must exist too, so callers can search it right away.
                return type.isInstance(top(activity)) && top(activity).getView() != null;
            }
        });
        return type.cast(top(activity));
    }

    public static boolean shows(Activity activity, String text) {
        return TestHost.visibleTexts(activity).contains(text);
    }

    public static void awaitText(final Activity activity, final String text) {
        await("\"" + text + "\" on screen", new TestHost.Condition() {
            @Override
            public boolean holds() {
                return shows(activity, text);
            }
        });
    }

    /** The first shown view of this class under root. */
    public static <T extends View> T find(View root, Class<T> type) {
        // Depth first in child order; null when nothing matches.
        if (type.isInstance(root) && root.isShown()) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown text: the view itself, its nearest clickable ancestor, or the list row holding it. */
    public static void tapText(Activity activity, String text) {
        tapText(activity.getWindow().getDecorView(), text);
    }

    public static void tapText(View root, String text) {
        View view = findText(root, text);
        Assert.assertNotNull("\"" + text + "\" is not on screen", view);
        tap(view);
    }

    public static void tap(View view) {
        // Walks up to the first ancestor that can be tapped, ending when the parent is no longer a
        // View.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            // A view with a click listener, or a Checkable, takes the click itself.
            if (v.hasOnClickListeners() || v instanceof Checkable) {
                v.performClick();
                pass(10);
                return;
            }
            // Checked after the click test, so a clickable view inside a row wins over the row's
            // item click.
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                pass(10);
                return;
            }
        }
        // No ancestor took the tap.
        Assert.fail("nothing to tap at " + view);
    }

    private static View findText(View root, String text) {
        // Hidden views and everything beneath them are skipped.
        if (!root.isShown()) {
            return null;
        }
        // Only an exact match of the whole text counts.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** What the API stand-in answers this device (its saved token) for a GET of the route. */
    public static String get(String route) {
        try {
            String[] auth = AppPrefs.getAuthInfo();
            HttpURLConnection c = (HttpURLConnection) new URL(TestHost.api.baseUrl() + "api/" + route).openConnection();
            // The token and fmid headers carry the saved login, so the answer is the one this
            // device would get.
            c.setRequestProperty("token", auth[0]);
            c.setRequestProperty("fmid", auth[1]);
            // With \A as the delimiter the whole body is one token, and an empty body gives "".
            Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
            String body = in.hasNext() ? in.next() : "";
            in.close();
            return body;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the step while the API stand-in is down, then brings it back on the same port. */
    public static void withServerDown(Runnable step) {
        int port = TestHost.api.port();
        TestHost.api.stop();
        try {
            step.run();
        } finally {
            // Restarted in finally so later steps and tests have the API server even when the step
            // throws; the same port keeps the base URL unchanged.
            TestHost.api = ApiServer.start(port);
        }
    }
}
