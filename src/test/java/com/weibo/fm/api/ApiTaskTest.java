/*
 * Drives the app's authorization and signed request classes against a local test server under
 * Robolectric. Every test starts signed out: setup clears the stored token pair in AppPrefs and
 * nulls AuthManager's in-memory authorization by reflection. Because of that, signIn must run
 * before any call that needs a token. run wraps an ApiTask, hands it to the shared TaskScheduler
 * and polls for up to 15 s until the TaskFinishListener fires, then returns the TaskResult it got.
 * signIn and forget are package-visible statics so other tests can reuse this sign-in sequence.
 */
package com.weibo.fm.api;

import android.os.Bundle;

import com.weibo.fm.TestHost;
import com.weibo.fm.actions.AuthManager;
import com.weibo.fm.data.event.AuthorizationEvent;
import com.weibo.fm.data.model.SearchModel;
import com.weibo.fm.data.parser.JsonParser;
import com.weibo.fm.data.parser.ResponseParser;
import com.weibo.fm.data.request.BaseRequest;
import com.weibo.fm.data.request.HotListRequest;
import com.weibo.fm.data.request.SearchPodcastRequest;
import com.weibo.fm.data.model.AlbumList;
import com.weibo.fm.task.TaskFinishListener;
import com.weibo.fm.task.TaskResult;
import com.weibo.fm.task.TaskScheduler;
import com.weibo.fm.util.AppPrefs;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Authorization and the signed request pipeline (ApiTask -> ApiRequester -> OkHttp) against the
 * HTTP stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiTaskTest {

    /**
     * Holds the AuthorizationEvent that AuthManager posts on the default EventBus. The greenrobot
     * bus finds the handler by its onEvent-prefixed name, so renaming the method stops delivery.
     */
    public static class AuthEvents {
        public AuthorizationEvent event;

        public void onEventMainThread(AuthorizationEvent event) {
            this.event = event;
        }
    }

    /**
     * Starts the shared servers once per class, before any per-test setup.
     */
    @BeforeClass
    public static void servers() {
        TestHost.servers();
    }

    @Before
    public void signedOut() throws Exception {
        TestHost.device();
        // Clears the persisted token pair. Without this, loadAuthorization would take the pair an
        // earlier test stored instead of asking the server.
        AppPrefs.setAuthInfo("", "");
        // The in-memory session must be dropped too, or AuthManager would still hold the previous
        // test's user.
        forget();
    }

    static TaskResult run(BaseRequest request, ResponseParser parser) {
        // A one-element array lets the anonymous listener, which can only capture effectively
        // final locals, hand the result back to this method.
        final TaskResult[] result = new TaskResult[1];
        ApiTask task = new ApiTask(request, parser);
        task.setTaskFinishListener(new TaskFinishListener() {
            @Override
            public void onTaskFinished(TaskResult taskResult) {
                result[0] = taskResult;
            }
        });
        TaskScheduler.getInstance().execute(task);
        // Polls until the listener has fired or 15000 ms pass. On a timeout result[0] stays null,
        // and the next assert fails with "no result delivered" instead of a later
        // NullPointerException.
        TestHost.waitFor(new TestHost.Condition() {
            @Override
            public boolean holds() {
                return result[0] != null;
            }
        }, 15000);
        assertNotNull("no result delivered", result[0]);
        return result[0];
    }

    static void signIn() {
        final AuthEvents events = new AuthEvents();
        // Registering before loadAuthorization means an event posted quickly is not missed. The
        // finally unregisters even when the wait or the assert fails, so no stale subscriber
        // lingers into the next test.
        EventBus.getDefault().register(events);
        try {
            AuthManager.getInstance().loadAuthorization();
            TestHost.waitFor(new TestHost.Condition() {
                @Override
                public boolean holds() {
                    return events.event != null;
                }
            }, 15000);
            // If the wait timed out, events.event is still null and this line throws a
            // NullPointerException rather than an assertion failure.
            assertTrue(events.event.SUCCESS);
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void authorizationIsStoredAndSignsLaterRequests() throws Exception {
        signIn();
        String[] saved = AppPrefs.getAuthInfo();
        assertFalse(saved[0].isEmpty());
        assertFalse(saved[1].isEmpty());
        // The first entry of the saved pair must equal the access token on the in-memory user.
        assertEquals(saved[0], AuthManager.getInstance().getUser().getAccessToken());

        // A later start takes the stored pair without asking the server, and the server accepts it.
        forget();
        signIn();
        assertEquals(saved[0], AuthManager.getInstance().getUser().getAccessToken());
        TaskResult hot = run(new HotListRequest(1), new JsonParser(AlbumList.class));
        assertEquals(0, hot.getCode());
        assertFalse(((AlbumList) hot.getContent()).getItems().isEmpty());

        // The server does check what is sent: another token is refused.
        AuthManager.getInstance().getUser().setAccessToken("not-" + saved[0]);
        assertTrue(run(new HotListRequest(1), new JsonParser(AlbumList.class)).getCode() != 0);
    }

    @Test
    public void searchGoesEndToEndIntoItsModel() {
        signIn();
        // A space and CJK text in the query reach the server percent-encoded.
        TaskResult result = run(new SearchPodcastRequest("三国演义 第21期"), new JsonParser(SearchModel.class));
        assertEquals(0, result.getCode());
        SearchModel model = (SearchModel) result.getContent();
        assertEquals(1, model.getPrograms().size());
        assertEquals("三国演义 第21期", model.getPrograms().get(0).getItemName());
    }

    @Test
    public void failuresAreReportedAsMinusOne() {
        // No token yet: nothing is sent.
        TaskResult noToken = run(new HotListRequest(1), new JsonParser(AlbumList.class));
        // Signed out, the task still finishes and reports -1 with no content, so the listener gets
        // a result rather than nothing.
        assertEquals(-1, noToken.getCode());
        assertNull(noToken.getContent());

        signIn();
        // An error status from the server.
        TaskResult status = run(request("v9/no/such/endpoint"), new JsonParser());
        assertEquals(-1, status.getCode());
        assertNull(status.getContent());
        // A body that is not JSON (an audio file of the stand-in).
        TaskResult garbage = run(request(TestHost.api.baseUrl() + "media/audio/10101.mp3"), new JsonParser());
        assertEquals(-1, garbage.getCode());
        assertNull(garbage.getContent());
    }

    /** Drops the in-memory session, as a new process starts without one. */
    static void forget() throws Exception {
        // Reaches AuthManager's private "authorization" field by name. Renaming that field makes
        // this helper throw NoSuchFieldException in every test that calls it.
        Field field = AuthManager.class.getDeclaredField("authorization");
        field.setAccessible(true);
        field.set(AuthManager.getInstance(), null);
    }

    /**
     * A bare request with no query or body parameters, only a path, so the failure cases differ
     * only in the URL they hit.
     */
    private static BaseRequest request(final String path) {
        return new BaseRequest() {
            @Override
            protected Bundle buildParams() {
                return null;
            }

            @Override
            protected Bundle buildBodyParams() {
                return null;
            }

            @Override
            public String getUrlPath() {
                return path;
            }
        };
    }
}
