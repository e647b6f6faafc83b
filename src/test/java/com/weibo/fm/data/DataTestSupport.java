package com.weibo.fm.data;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.weibo.fm.TestHost;
import com.weibo.fm.actions.AuthManager;
import com.weibo.fm.api.ApiRequester;
import com.weibo.fm.data.config.ApiUrls;
import com.weibo.fm.data.parser.JsonParser;
import com.weibo.fm.data.request.BaseRequest;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Host steps the data tests share: a signed-in device, the network's state, direct API reads. */
public final class DataTestSupport {

    /**
     * Static helpers only. There are no instances.
     */
    private DataTestSupport() {
    }

    /** The device with its network, and an access token from the stand-in. */
    public static void signIn() {
        TestHost.device();
        AuthManager.getInstance().loadAuthorization();
        await(new TestHost.Condition() {
            @Override
            public boolean holds() {
                // Waits on the user being set rather than on an event, so no EventBus subscriber
                // is needed here.
                return AuthManager.getInstance().getUser() != null;
            }
        });
    }

    public static void await(TestHost.Condition condition) {
        // The 20 s timeout fails the test instead of letting it go on with stale state.
        assertTrue(TestHost.waitFor(condition, 20000));
    }

    /** The active network: a ConnectivityManager type, or -1 for none. */
    public static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type clears the active network, which reads as offline.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Tells the receivers about the current network, as the system does on a change. */
    public static void broadcastNetworkChange() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Lets 50 ms of run time pass so receivers act on the broadcast before the caller checks.
        TestHost.runFor(50);
    }

    /** One API call through the app's requester and parser, on this thread. */
    public static Object fetch(BaseRequest request, Class<?> model) throws Exception {
        // Bypasses ApiTask and the scheduler and blocks the calling thread. Used for setup reads
        // and polling.
        String json = ApiRequester.request(ApiUrls.API_BASE_URL + request.getUrlPath(), request);
        return new JsonParser(model).parse(json);
    }
}
