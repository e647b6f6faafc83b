/*
 * Tests liking albums and radios through LikeManager, checking each like on the server by fetching
 * its like list, and reading the list back through CollectManager. Each test signs in, keeps the
 * real access token and registers itself on the EventBus for CollectEvent. tearDown puts the token
 * back, because the offline tests blank it to make sends fail. Offline likes land in
 * OfflineOperationCache, and the tests replay them by switching the shadowed network to Wi-Fi and
 * broadcasting a connectivity change. Every wait goes through DataTestSupport.await, which fails
 * the test after 20 s.
 */
package com.weibo.fm.data.offline;

import android.net.ConnectivityManager;

import com.weibo.fm.TestHost;
import com.weibo.fm.actions.AuthManager;
import com.weibo.fm.actions.LikeManager;
import com.weibo.fm.data.database.OfflineOperationCache;
import com.weibo.fm.data.event.CollectEvent;
import com.weibo.fm.data.model.Album;
import com.weibo.fm.data.model.CollectModel;
import com.weibo.fm.data.model.ProgramList;
import com.weibo.fm.data.model.RadioList;
import com.weibo.fm.data.model.Song;
import com.weibo.fm.data.playlist.CollectManager;
import com.weibo.fm.data.request.AlbumProgramListRequest;
import com.weibo.fm.data.request.CategoryProgramListRequest;
import com.weibo.fm.data.request.LikeGetRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import static com.weibo.fm.data.DataTestSupport.await;
import static com.weibo.fm.data.DataTestSupport.broadcastNetworkChange;
import static com.weibo.fm.data.DataTestSupport.fetch;
import static com.weibo.fm.data.DataTestSupport.network;
import static com.weibo.fm.data.DataTestSupport.signIn;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Likes sent to the stand-in, the collect list fetched back, and likes replayed after a failed send. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    /**
     * The event callback writes this list and the polling condition reads it, so both sides lock
     * on the list itself.
     */
    private final List<Integer> collectStates = new ArrayList<Integer>();
    private String token;

    /**
     * Keeps only events with the default ID, so CollectEvents for other ids do not end
     * fetchCollects' wait.
     */
    public void onEvent(CollectEvent event) {
        if (event.ID == CollectEvent.DEFAULT_ID) {
            synchronized (collectStates) {
                collectStates.add(event.STATE);
            }
        }
    }

    @Before
    public void setUp() {
        signIn();
        // Kept so that tests which blank the token can restore it, both mid-test and in tearDown.
        token = AuthManager.getInstance().getUser().getAccessToken();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        AuthManager.getInstance().getUser().setAccessToken(token);
    }

    private static Album album(long id) throws Exception {
        // The album comes from the server's own program list, so its fields match what the server
        // knows.
        return ((ProgramList) fetch(new AlbumProgramListRequest(id), ProgramList.class)).getAlbum();
    }

    private static Song radio(int index) throws Exception {
        // Radios are taken by position from category 1's list. The tests use indexes 0 to 3 and
        // albums 101, 107, 108 and 109, none twice, so a like left on the server by one test does
        // not meet another test's check.
        return ((RadioList) fetch(new CategoryProgramListRequest(1), RadioList.class)).getItems().get(index);
    }

    /** Whether the server's like list holds the album (or radio) now. */
    private static boolean serverLikes(long id, boolean album) {
        try {
            // Reads the server's like list directly on this thread with the current token. This
            // bypasses CollectManager, so what is checked is what the server stored.
            CollectModel model = (CollectModel) fetch(new LikeGetRequest(0), CollectModel.class);
            // Searching an empty list for the kind not asked about means an album id never matches
            // a radio with the same id, and the reverse.
            for (Album a : album ? model.getAlbums() : new ArrayList<Album>()) {
                if (a.getItemId() == id) {
                    return true;
                }
            }
            for (Song s : album ? new ArrayList<Song>() : model.getRadios()) {
                if (s.getItemId() == id) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            // Wrapped in an unchecked exception because the polling Condition's holds cannot throw
            // checked ones.
            throw new IllegalStateException(e);
        }
    }

    private static void awaitServer(final long id, final boolean album, final boolean liked) {
        await(new TestHost.Condition() {
            @Override
            public boolean holds() {
                return serverLikes(id, album) == liked;
            }
        });
    }

    private static boolean queued(long id) {
        // Reads the stored queue on every call, so a poll sees operations that other threads add
        // or remove.
        for (BaseOfflineOperation op : OfflineOperationCache.getAllOperations()) {
            if (op.getItemId() == id) {
                return true;
            }
        }
        return false;
    }

    private static void awaitQueued(final long id, final boolean inQueue) {
        await(new TestHost.Condition() {
            @Override
            public boolean holds() {
                return queued(id) == inQueue;
            }
        });
    }

    private static boolean hasAlbum(long id) {
        for (Album a : CollectManager.getInstance().getAlbums()) {
            if (a.getItemId() == id) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasRadio(long id) {
        for (Song s : CollectManager.getInstance().getSongs()) {
            if (s.getItemId() == id) {
                return true;
            }
        }
        return false;
    }

    /** The collect screen's fetch, starting from an empty list as after a new start. */
    private void fetchCollects() {
        // Clearing both lists first means the assertions see only what this fetch brings in.
        CollectManager.getInstance().getAlbums().clear();
        CollectManager.getInstance().getSongs().clear();
        collectStates.clear();
        CollectManager.getInstance().fetchCollects(false);
        await(new TestHost.Condition() {
            @Override
            public boolean holds() {
                synchronized (collectStates) {
                    // The fetch counts as finished once a CollectEvent with state 20002 has
                    // arrived.
                    return collectStates.contains(20002);
                }
            }
        });
    }

    @Test
    public void likesAreSentThenFetched() throws Exception {
        Album first = album(101);
        Album second = album(107);
        Song radioA = radio(0);
        Song radioB = radio(1);
        // All four likes go out before any wait. Each is then awaited on the server separately,
        // since the sends may finish in any order.
        LikeManager.likeAlbum(first, true);
        LikeManager.likeAlbum(second, true);
        LikeManager.likeSong(radioA, true);
        LikeManager.likeSong(radioB, true);
        awaitServer(first.getItemId(), true, true);
        awaitServer(second.getItemId(), true, true);
        awaitServer(radioA.getItemId(), false, true);
        awaitServer(radioB.getItemId(), false, true);

        fetchCollects();
        assertTrue(hasAlbum(first.getItemId()) && hasAlbum(second.getItemId()));
        assertTrue(hasRadio(radioA.getItemId()) && hasRadio(radioB.getItemId()));
    }

    @Test
    public void unlikeRemoves() throws Exception {
        Album album = album(108);
        Song radio = radio(2);
        LikeManager.likeAlbum(album, true);
        LikeManager.likeSong(radio, true);
        awaitServer(album.getItemId(), true, true);
        awaitServer(radio.getItemId(), false, true);

        LikeManager.likeAlbum(album, false);
        LikeManager.likeSong(radio, false);
        // The radio is already gone from CollectManager when likeSong returns; only the server
        // side needs waiting for.
        assertFalse(hasRadio(radio.getItemId()));
        awaitServer(album.getItemId(), true, false);
        awaitServer(radio.getItemId(), false, false);
        fetchCollects();
        assertFalse(hasAlbum(album.getItemId()) || hasRadio(radio.getItemId()));
    }

    @Test
    public void likeMadeOfflineIsReplayedWhenOnline() throws Exception {
        Album album = album(109);
        // With no active network and an empty token the send cannot succeed, so the like is kept
        // in the offline queue.
        network(-1);
        AuthManager.getInstance().getUser().setAccessToken("");
        LikeManager.likeAlbum(album, true);
        awaitQueued(album.getItemId(), true);

        AuthManager.getInstance().getUser().setAccessToken(token);
        // The token is restored before going online. The server must not have the like yet, which
        // shows it was queued rather than sent.
        assertFalse(serverLikes(album.getItemId(), true));
        network(ConnectivityManager.TYPE_WIFI);
        // The connectivity broadcast starts the replay. The test then waits for the like to reach
        // the server and for the queue entry to disappear.
        broadcastNetworkChange();
        awaitServer(album.getItemId(), true, true);
        awaitQueued(album.getItemId(), false);
    }

    @Test
    public void failedReplayKeepsTheOperation() throws Exception {
        Song radio = radio(3);
        network(-1);
        AuthManager.getInstance().getUser().setAccessToken("");
        LikeManager.likeSong(radio, true);
        awaitQueued(radio.getItemId(), true);

        network(ConnectivityManager.TYPE_WIFI);
        broadcastNetworkChange();
        // Online but with an empty token, the replay fails. After a second the operation is still
        // queued rather than dropped.
        TestHost.runFor(1000);
        assertTrue(queued(radio.getItemId()));

        AuthManager.getInstance().getUser().setAccessToken(token);
        // A second broadcast, now with the real token, replays the same queued operation
        // successfully.
        broadcastNetworkChange();
        awaitServer(radio.getItemId(), false, true);
        awaitQueued(radio.getItemId(), false);
    }
}
