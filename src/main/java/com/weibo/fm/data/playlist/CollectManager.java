/*
 * Process-wide singleton holding the user's collected albums and songs in memory. fetchCollects
 * requests the collection from the server and hands the reply to CollectTaskListener, which merges
 * it through addAlbums and addSongs and queues database writes back through saveAlbums and
 * saveSongs. setAlbumCollected and setSongCollected change the lists locally, putting new items
 * first, and post sticky CollectEvents; only the song path also schedules a SongCollectTask for
 * the database. The count and type queries all read the same two lists.
 */
package com.weibo.fm.data.playlist;

import com.weibo.fm.actions.BackgroundExecutor;
import com.weibo.fm.api.ApiTask;
import com.weibo.fm.data.database.AlbumDao;
import com.weibo.fm.data.database.CollectTable;
import com.weibo.fm.data.event.CollectEvent;
import com.weibo.fm.data.event.HolderEvent;
import com.weibo.fm.data.model.Album;
import com.weibo.fm.data.model.CollectModel;
import com.weibo.fm.data.model.Song;
import com.weibo.fm.data.parser.JsonParser;
import com.weibo.fm.data.request.LikeGetRequest;
import com.weibo.fm.task.TaskScheduler;
import com.weibo.fm.util.CollectionUtils;
import com.weibo.fm.util.NetworkUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class CollectManager {
    /**
     * Created eagerly when the class loads, so getInstance needs no null check.
     */
    private static CollectManager instance = new CollectManager();

    public static CollectManager getInstance() {
        return instance;
    }

    private ArrayList<Album> albums = new ArrayList<Album>();
    /**
     * Package-visible so SongCollectTask can save the whole list.
     */
    ArrayList<Song> songs = new ArrayList<Song>();

    /**
     * Merging from the server appends at the end and skips albums already held by equals.
     */
    private void addAlbum(Album album) {
        if (!albums.contains(album)) {
            albums.add(album);
        }
    }

    private void addSong(Song song) {
        if (songs != null && !songs.contains(song)) {
            songs.add(song);
        }
    }

    final void addAlbums(ArrayList<Album> albums) {
        if (CollectionUtils.isNotEmpty(albums)) {
            for (Album album : albums) {
                addAlbum(album);
            }
        }
    }

    public void setAlbumCollected(Album album, boolean collect) {
        if (album == null) {
            return;
        }
        if (collect) {
            if (albums != null && !albums.contains(album)) {
                // Newly collected items go to index 0 so the latest appears first, while server
                // merges append at the end.
                albums.add(0, album);
            }
        } else {
            if (albums != null && albums.contains(album)) {
                albums.remove(album);
            }
        }
        // Posted sticky, so a subscriber that registers later still receives the last collect
        // change.
        EventBus.getDefault().postSticky(
                new CollectEvent(album.getItemId(), HolderEvent.State_Load_Success));
    }

    public void setSongCollected(Song song, boolean collect) {
        if (song == null) {
            return;
        }
        if (collect) {
            if (songs != null && !songs.contains(song)) {
                songs.add(0, song);
            }
        } else {
            if (songs != null && songs.contains(song)) {
                songs.remove(song);
            }
        }
        // The database update runs in the background; SongCollectTask saves the whole song list
        // when collecting and removes only this song otherwise.
        BackgroundExecutor.getInstance().execute(new SongCollectTask(this, collect, song));
        // Song events also carry OPERATION_ADD or OPERATION_DELETE, which album events do not.
        if (collect) {
            EventBus.getDefault().postSticky(
                    new CollectEvent(song.getItemId(), HolderEvent.OPERATION_ADD, HolderEvent.State_Load_Success));
        } else {
            EventBus.getDefault().postSticky(
                    new CollectEvent(song.getItemId(), HolderEvent.OPERATION_DELETE, HolderEvent.State_Load_Success));
        }
    }

    public void saveAlbums(ArrayList<Album> albums) {
        AlbumDao.getInstance().saveAlbums(albums);
    }

    public void fetchCollects(boolean silent) {
        // The offline event is posted even for a silent fetch; silent only hides the
        // server-failure event in CollectTaskListener.
        if (!NetworkUtils.isConnected()) {
            EventBus.getDefault().post(
                    new CollectEvent(CollectEvent.DEFAULT_ID, HolderEvent.State_Load_Failed, HolderEvent.ERROR_NO_NET));
            return;
        }

        EventBus.getDefault().post(new CollectEvent(CollectEvent.DEFAULT_ID, HolderEvent.State_Loading, null));
        // Runs immediately rather than delayed; the parsed CollectModel is handled by
        // CollectTaskListener, which carries the silent flag.
        ApiTask task = new ApiTask(new LikeGetRequest(0), new JsonParser(CollectModel.class));
        task.setTaskFinishListener(new CollectTaskListener(this, silent));
        TaskScheduler.getInstance().execute(task);
    }

    public ArrayList<Album> getAlbums() {
        return albums;
    }

    public void addSongs(ArrayList<Song> radios) {
        if (CollectionUtils.isNotEmpty(radios)) {
            for (Song song : radios) {
                addSong(song);
            }
        }
    }

    public ArrayList<Song> getSongs() {
        return songs;
    }

    public void saveSongs(ArrayList<Song> radios) {
        CollectTable.getInstance().saveSongs(radios, true);
    }

    public boolean hasCollects() {
        return CollectionUtils.isNotEmpty(songs) || CollectionUtils.isNotEmpty(albums);
    }

    /**
     * Returns 2 when both albums and songs exist, 1 when exactly one of them does, and 0 when
     * neither does; for example, 3 albums and no songs gives 1.
     */
    public int getCollectType() {
        return CollectionUtils.isNotEmpty(albums) && CollectionUtils.isNotEmpty(songs) ? 2
                : (CollectionUtils.isNotEmpty(albums) && !CollectionUtils.isNotEmpty(songs))
                        || (!CollectionUtils.isNotEmpty(albums) && CollectionUtils.isNotEmpty(songs)) ? 1 : 0;
    }

    public int getAlbumCount() {
        return CollectionUtils.isNotEmpty(albums) ? albums.size() : 0;
    }

    public int getSongCount() {
        return CollectionUtils.isNotEmpty(songs) ? songs.size() : 0;
    }

    /**
     * Strictly more than 3, so exactly 3 songs gives false.
     */
    public boolean hasManySongs() {
        return getSongCount() > 3;
    }

    public boolean hasManyAlbums() {
        return getAlbumCount() > 3;
    }
}
