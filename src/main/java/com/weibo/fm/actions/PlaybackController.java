/*
 * Drives one Vitamio MediaPlayer through a song queue. play and loadCurrentSong turn the queue's
 * current entry into a local file or stream URI, reset the player and prepare it asynchronously.
 * The player's callbacks then start playback, switch a radio stream to its backup URL, advance the
 * queue or save a resume point. A ProgressTimer thread posts updates to a main-looper Handler, and
 * those updates read and write this controller's position, duration, state and playedPercent
 * fields directly. Changes are announced as numbered IPlayEvents on the default EventBus. For
 * programs, the playlist channel, cursor, queue index and seek offset are kept in AppPrefs, so a
 * later first play or reload can seek back.
 */
package com.weibo.fm.actions;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.weibo.fm.R;
import com.weibo.fm.WeiboFmApplication;
import com.weibo.fm.data.cache.PlayInfoCache;
import com.weibo.fm.data.event.IPlayEvent;
import com.weibo.fm.data.model.ProgramDownLoadTask;
import com.weibo.fm.data.model.Song;
import com.weibo.fm.data.playlist.PlaybackQueue;
import com.weibo.fm.download.DownloadManager;
import com.weibo.fm.util.AppPrefs;
import com.weibo.fm.util.NetworkUtils;
import com.weibo.fm.util.ResourceUtils;
import com.weibo.fm.util.StorageUtils;

import de.greenrobot.event.EventBus;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.MediaPlayer.OnBufferingUpdateListener;
import io.vov.vitamio.MediaPlayer.OnCompletionListener;
import io.vov.vitamio.MediaPlayer.OnErrorListener;
import io.vov.vitamio.MediaPlayer.OnInfoListener;
import io.vov.vitamio.MediaPlayer.OnPreparedListener;

import java.io.IOException;

public class PlaybackController implements OnBufferingUpdateListener, OnCompletionListener, OnErrorListener, OnInfoListener, OnPreparedListener {
    /**
     * Bound to the main looper; ProgressTimer posts ProgressUpdater runnables here, so listener
     * callbacks run on that thread. The handler's callback handles no messages itself.
     */
    Handler handler;
    MediaPlayer player;
    /**
     * Started in the constructor and stopped only by release.
     */
    ProgressTimer progressTimer;
    /**
     * Refreshed from the queue by play, loadCurrentSong, loadNextSong, loadPreviousSong and
     * onCompletion; it is null when the queue has no current song.
     */
    Song currentSong;

    // 10000 preparing, 10001 idle, 10002 started, 10003 paused, 10004 prepared, 10005 reloading to resume
    int state = 10001;
    /**
     * Read from the player only in resume, so it keeps its last value across reloads;
     * seekToPercent and ProgressUpdater compute against it.
     */
    long duration;
    /**
     * Written by seekToPercent and by ProgressUpdater; it is stored as the resume offset when a
     * program stalls or fails.
     */
    long position;
    /**
     * Only radio songs use it: when true they resolve to the backup URL. onError sets it after the
     * first radio failure, and moving to another song clears it.
     */
    private boolean useBackupUrl;
    private PlaybackQueue playQueue;
    /**
     * True only between a BUFFERING_START that paused a playing player and the BUFFERING_END that
     * follows it.
     */
    private boolean buffering;
    /**
     * Cleared by the first program play, so the saved resume point is compared only once per
     * controller.
     */
    private boolean firstPlay = true;
    /**
     * Set when the first program played matches the saved holder; resume then seeks once and
     * clears it. Completion and errors clear it so it never applies to another item.
     */
    private boolean restorePosition = false;
    /**
     * When set, an online BUFFERING_START reloads the current song instead of waiting; it is
     * cleared after that reload and when the network drops.
     */
    private boolean repeatMode = false;
    private EventBus eventBus;
    int playedPercent = 0;
    private Context context;

    /**
     * The current song is read before the player exists. The timer starts at once but waits until
     * there is a listener and playback is under way.
     */
    public PlaybackController(Context context, PlaybackQueue playQueue) {
        handler = new Handler(Looper.getMainLooper(), new PlaybackHandlerCallback(this));
        this.context = context;
        this.playQueue = playQueue;
        this.currentSong = this.playQueue.getCurrentSong();
        eventBus = EventBus.getDefault();
        initPlayer();
        progressTimer = new ProgressTimer(this);
        progressTimer.start();

    }

    /**
     * A program plays from its downloaded file once DownloadManager reports the item finished,
     * otherwise from its play URL. A radio song uses the backup or main URL according to the flag.
     * Returns null when the chosen URL is empty, and play then treats the song as unplayable.
     */
    private Uri resolveUri(Song song, boolean useBackupUrl) {
        Uri uri = null;
        if (song.isProgram()) {
            if (DownloadManager.getInstance().isFinished(song.getItemId())) {
                // A ProgramDownLoadTask built from the song supplies the local file path of the
                // finished download.
                ProgramDownLoadTask programDownLoadTask = new ProgramDownLoadTask(song);
                uri = Uri.parse(programDownLoadTask.getFileSavePath());
            } else {
                if (!TextUtils.isEmpty(song.getPlayUrl()))
                    uri = Uri.parse(song.getPlayUrl());
            }
        } else if (useBackupUrl) {
            if (!TextUtils.isEmpty(song.getRadioBackupPlayUrl()))
                uri = Uri.parse(song.getRadioBackupPlayUrl());
        } else {
            if (!TextUtils.isEmpty(song.getPlayUrl()))
                uri = Uri.parse(song.getPlayUrl());
        }
        return uri;
    }

    /**
     * Posts event 1001 on every call, even when the value does not change; skipToNext,
     * loadNextSong and loadPreviousSong reach it with false.
     */
    private void setUseBackupUrl(boolean useBackupUrl) {
        this.useBackupUrl = useBackupUrl;
        IPlayEvent playEvent = new IPlayEvent(1001);
        eventBus.post(playEvent);
    }

    /**
     * The controller registers itself for all five player callbacks, and state begins idle (10001)
     * until a source is prepared.
     */
    private void initPlayer() {
        player = new MediaPlayer(this.context, true);
        player.setCacheDirectory(StorageUtils.getDirByType(20));
        player.setBufferSize(5000L);
        player.setOnErrorListener(this);
        player.setOnInfoListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        state = 10001;
    }

    public Song peekQueueSong() {
        return playQueue.getCurrentSong();
    }

    /**
     * Works only while paused. Example: duration 200000 and percent 30 give 200000*30/100 = 60000;
     * multiplying first in long keeps the precision. wakeUp resets the timer's lastPosition, so
     * ProgressUpdater accepts the new position even when it lies behind the old one.
     */
    public void seekToPercent(int percent) {
        if (state == 10003) {
            position = duration * percent / 100L;
            player.seekTo(position);
            notifyProgressUpdate();
            progressTimer.wakeUp();
        }
    }

    public void addProgressListener(ProgressListener progressListener) {
        progressTimer.addListener(progressListener);
    }

    public void setRepeatMode(boolean repeatMode) {
        this.repeatMode = repeatMode;
    }

    public long getPosition() {
        return position;
    }

    public void removeProgressListener(ProgressListener progressListener) {
        progressTimer.removeListener(progressListener);
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Sets state 10005, so onPrepared seeks a program to its saved offset and starts playback
     * directly instead of going through resume. If setDataSource throws an IOException, the trace
     * is printed and prepareAsync is still called.
     */
    public void loadCurrentSong() {
        currentSong = playQueue.getCurrentSong();
        Uri uri = resolveUri(currentSong, useBackupUrl);
        player.reset();
        try {
            player.setDataSource(context, uri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        player.prepareAsync();
        state = 10005;
        IPlayEvent playEvent = new IPlayEvent(1008);
        eventBus.post(playEvent);

    }

    /**
     * Does not move the queue itself: it posts 1009 and then 1001 through setUseBackupUrl.
     */
    public void skipToNext() {
        IPlayEvent playEvent = new IPlayEvent(1009);
        eventBus.post(playEvent);
        setUseBackupUrl(false);
    }

    /**
     * With no current song, state becomes idle and 1004 is posted. Otherwise the player is reset,
     * the URI is resolved and preparation starts; onPrepared later calls resume. Every exception
     * in the sequence is printed and swallowed, and state keeps whatever value it last had.
     */
    public void play() {
        try {
            currentSong = playQueue.getCurrentSong();
            PlayInfoCache.savePlayInfo(currentSong);
            if (null == currentSong) {
                state = 10001;
                IPlayEvent playEvent = new IPlayEvent(1004);
                eventBus.post(playEvent);
                return;
            }
            // Example: a saved type 3, id 42 and index 5 match only when the playlist's channel id
            // is 3, its cursor is 42 and the queue index is 5.
            if (firstPlay && currentSong.isProgram()) {
                firstPlay = false;
                int typeHolder = AppPrefs.getHolderType();
                long idHolder = AppPrefs.getHolderId();
                int indexHolder = AppPrefs.getHolderPlayIndex();
                if (playQueue.getPlaylist().getChannelId() == typeHolder && playQueue.getPlaylist().getCursor() == idHolder &&
                        playQueue.getIndex() == indexHolder) {
                    restorePosition = true;
                }
            }
            // reset returns the player to idle, so a new data source can be set even if the player
            // was playing or had failed.
            player.reset();
            Uri uri = resolveUri(currentSong, useBackupUrl);
            // An empty or missing URL posts the same 1004 event as a missing song, and state is
            // left as it was.
            if (null == uri || TextUtils.isEmpty(uri.toString())) {
                IPlayEvent playEvent = new IPlayEvent(1004);
                eventBus.post(playEvent);
            } else {
                player.setDataSource(context, uri);
                player.prepareAsync();
                // Preparing (10000) rather than reload (10005) sends onPrepared down the resume
                // path.
                state = 10000;
                // While a restore is pending, the old holder is kept so resume can read its saved
                // seek offset; otherwise the new channel, cursor and index overwrite it.
                if (!restorePosition) {
                    AppPrefs.savePlayHolder(playQueue.getPlaylist().getChannelId(),
                            playQueue.getPlaylist().getCursor(), playQueue.getIndex());
                }
                if (currentSong.isProgram()) {
                    ToastUtils.show(ResourceUtils.getString(R.string.play_program));
                } else {
                    // 100000: timer set to stop when the current program ends
                    if (TimerManager.getInstance().getTimerMode() == 100000) {
                        TimerManager.getInstance().cancel();
                    }
                    ToastUtils.show(ResourceUtils.getString(R.string.play_radio));
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Advances the queue and announces 1001, but prepares nothing; some other caller must then
     * call play. Assigning the field first makes the setter's argument false.
     */
    public void loadNextSong() {
        currentSong = playQueue.nextSong();
        useBackupUrl = false;
        setUseBackupUrl(useBackupUrl);
    }

    public void loadPreviousSong() {
        currentSong = playQueue.previousSong();
        useBackupUrl = false;
        setUseBackupUrl(useBackupUrl);
    }

    /**
     * Reads the duration from the now-prepared player. A pending restore seeks only when the saved
     * offset lies strictly between 0 and the duration: for example, 90000 with a duration of 60000
     * starts from the beginning. The holder is then saved again for the current position in the
     * queue.
     */
    public void resume() {
        if (null != player) {
            duration = player.getDuration();
            if (restorePosition) {
                restorePosition = false;
                long idHolder = AppPrefs.getHolderPlaySeek();
                long seek = idHolder;
                if (seek > 0 && seek < duration) {
                    player.seekTo(seek);
                }
                AppPrefs.savePlayHolder(playQueue.getPlaylist().getChannelId(),
                        playQueue.getPlaylist().getCursor(), playQueue.getIndex());
            }
            player.start();
            state = 10002;
            IPlayEvent playEvent = new IPlayEvent(1006);
            eventBus.post(playEvent);
        }
    }

    /**
     * Only resets the timer's lastPosition and wakes it; position and duration are left untouched.
     */
    public void resetProgress() {
        progressTimer.wakeUp();
    }

    /**
     * Posts 1003 and touches neither the player nor state; stop does nothing else.
     */
    public void notifyStopped() {
        if (null != player) {
            IPlayEvent playEvent = new IPlayEvent(1003);
            eventBus.post(playEvent);
        }

    }

    /**
     * A player in the wrong state throws IllegalStateException; the trace is printed and state
     * still becomes paused (10003).
     */
    public void pause() {
        if (null != player) {
            try {
                player.pause();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            state = 10003;
        }
    }

    public void stop() {
        notifyStopped();
    }

    /**
     * Returns the player to idle without releasing it, so play can reuse it.
     */
    public void reset() {
        if (null != player) {
            player.reset();
            state = 10001;
        }
    }

    public void notifyProgressUpdate() {
        IPlayEvent playEvent = new IPlayEvent(1002);
        eventBus.post(playEvent);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    /**
     * A finished radio stream moves on only when online; offline, the user gets a toast and 1004
     * is posted. A finished program, or a null song, advances the queue. When the timer is set to
     * stop at the program's end, the queue advances quietly, posting 1005 instead of 1001.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        int autoStop = TimerManager.getInstance().getTimerMode();
        state = 10001;
        restorePosition = false;
        if (null != currentSong && !currentSong.isProgram()) {
            if (!NetworkUtils.isOnline()) {
                Toast.makeText(WeiboFmApplication.getContext(), ResourceUtils.getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new IPlayEvent(1004));
            } else {
                skipToNext();
            }
        } else {
            if (autoStop != 100000) {
                loadNextSong();
            } else {
                currentSong = playQueue.nextSong();
                useBackupUrl = false;
                IPlayEvent playEvent = new IPlayEvent(1005);
                eventBus.post(playEvent);
            }
        }
    }

    /**
     * Handles every error, whatever the what and extra codes, because the switch has only a
     * default; returning true tells the player the error was handled. Programs show a toast chosen
     * by download and network status and save the holder with position and duration. Radio tries
     * the backup URL once, then shows a toast.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        // Captured before the reset to idle, so a failure during a reload can be told apart from
        // other failures.
        int errorState = getState();
        state = 10001;
        restorePosition = false;
        switch (extra) {
            default:
                IPlayEvent playEvent = new IPlayEvent(1004);
                eventBus.post(playEvent);
                // When currentSong is null this branch is entered, but the download check is
                // skipped.
                if (null == currentSong || currentSong.isProgram()) {
                    if (null != currentSong && DownloadManager.getInstance().isFinished(currentSong.getItemId())) {
                        Toast.makeText(WeiboFmApplication.getContext(), ResourceUtils.getString(R.string.play_error), Toast
                                .LENGTH_SHORT).show();
                    } else {
                        if (!NetworkUtils.isOnline()) {
                            Toast.makeText(WeiboFmApplication.getContext(), ResourceUtils.getString(R
                                    .string.no_network), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(WeiboFmApplication.getContext(), ResourceUtils.getString(R
                                    .string.play_error), Toast.LENGTH_SHORT).show();

                        }
                    }

                    // Both branches save the same details; only a failure during a reload puts
                    // state back to 10005, so the next onPrepared seeks to the saved offset.
                    if (errorState == 10005) {
                        AppPrefs.savePlayHolderDetail(playQueue.getPlaylist().getChannelId(),
                                playQueue.getPlaylist().getCursor(), playQueue.getIndex(), position, duration);
                        state = 10005;
                    } else {
                        AppPrefs.savePlayHolderDetail(playQueue.getPlaylist().getChannelId(),
                                playQueue.getPlaylist().getCursor(), playQueue.getIndex(), position, duration);
                    }
                } else {
                    // The switch only sets the flag and posts 1001; the backup URL takes effect at
                    // the next resolveUri.
                    if (!useBackupUrl) {
                        useBackupUrl = true;
                        setUseBackupUrl(useBackupUrl);
                    } else {
                        if (!NetworkUtils.isOnline()) {
                            Toast.makeText(WeiboFmApplication.getContext(), ResourceUtils.getString(R
                                    .string.no_network), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(WeiboFmApplication.getContext(), ResourceUtils.getString(R
                                    .string.play_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
        }

        return true;
    }

    /**
     * Handles buffering only for items not yet downloaded. Offline, the player is paused, the
     * holder is saved and state is set to 10005, so a later prepare resumes at the offset; 1007 is
     * posted and repeat mode is cleared. Online, a playing player is paused until BUFFERING_END,
     * and in repeat mode the current song is reloaded at once. Every info code is reported as
     * handled.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                if (!DownloadManager.getInstance().isFinished(currentSong.getItemId())) {
                    if (!NetworkUtils.isOnline()) {
                        player.pause();
                        if (currentSong.isProgram()) {
                            AppPrefs.savePlayHolderDetail(playQueue.getPlaylist().getChannelId(), playQueue.getPlaylist()
                                    .getCursor(), playQueue.getIndex(), position, duration);
                        } else {
                            AppPrefs.savePlayHolder(
                                    playQueue.getPlaylist().getChannelId(),
                                    playQueue.getPlaylist().getCursor(),
                                    playQueue.getIndex()
                            );
                        }
                        state = 10005;
                        Toast.makeText(WeiboFmApplication.getContext(), ResourceUtils.getString(R.string.no_network), Toast.LENGTH_SHORT)
                                .show();
                        eventBus.post(new IPlayEvent(1007));
                        setRepeatMode(false);
                    } else {
                        if (isPlaying()) {
                            if (!buffering) {
                                try {
                                    // Pausing here leaves state at 10002, so isPlaying stays true
                                    // and BUFFERING_END knows this pause came from buffering.
                                    mp.pause();
                                } catch (IllegalStateException e) {
                                    e.printStackTrace();
                                }
                                buffering = true;
                            }
                        }
                        // Runs whether or not this callback just paused the player, and clears
                        // buffering because loadCurrentSong replaces the source.
                        if (isRepeating()) {
                            buffering = false;
                            if (currentSong.isProgram()) {
                                AppPrefs.savePlayHolderDetail(playQueue.getPlaylist().getChannelId(), playQueue.getPlaylist
                                        ().getCursor(), playQueue.getIndex(), position, duration);
                            } else {
                                AppPrefs.savePlayHolder(
                                        playQueue.getPlaylist().getChannelId(),
                                        playQueue.getPlaylist().getCursor(),
                                        playQueue.getIndex()
                                );
                            }
                            loadCurrentSong();
                            setRepeatMode(false);
                        }
                    }
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                // Without the buffering flag, a pause made by the user is never undone here.
                if (buffering) {
                    buffering = false;
                    if (isPlaying()) {
                        try {
                            mp.start();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                    notifyProgressUpdate();
                }
                break;
            // Info code 901 only saves a program's holder with its position and duration; radio
            // songs ignore it.
            case 901:
                if (currentSong.isProgram()) {
                    AppPrefs.savePlayHolderDetail(playQueue.getPlaylist().getChannelId(), playQueue.getPlaylist
                            ().getCursor(), playQueue.getIndex(), position, duration);
                }
                break;
        }
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (state == 10005) {
            if (currentSong.isProgram()) {
                long idHolder = AppPrefs.getHolderPlaySeek();
                long seek = idHolder;
                player.seekTo(seek);
            }
            player.start();
            state = 10002;
            IPlayEvent playEvent = new IPlayEvent(1006);
            eventBus.post(playEvent);
        } else {
            state = 10004;
            resume();
        }
    }

    /**
     * Also true while the player is paused for buffering, because that pause does not change
     * state.
     */
    public boolean isPlaying() {
        return state == 10002;
    }

    public boolean isPaused() {
        return (null != player && state == 10003);
    }

    public boolean isPreparing() {
        return state == 10000;
    }

    public int getState() {
        return state;
    }

    /**
     * Stops the timer thread and releases the player; the field still holds the released player
     * afterwards.
     */
    public void release() {
        progressTimer.terminate();
        if (player != null) {
            player.release();
        }
    }

    public PlaybackQueue getQueue() {
        return playQueue;
    }

    public boolean isRepeating() {
        return repeatMode;
    }

    public MediaPlayer getMediaPlayer() {
        return player;
    }

    public int getPlayedPercent() {
        return playedPercent;
    }

    public Song getCurrentSong() {
        return this.currentSong;
    }

    /**
     * Returns null unless state is started (10002), unlike getCurrentSong.
     */
    public Song getPlayingSong() {
        return isPlaying() ? currentSong : null;
    }
}
