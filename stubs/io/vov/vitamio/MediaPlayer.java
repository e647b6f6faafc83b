// Stand-in for the Vitamio media player (io.vov.vitamio.MediaPlayer): every call is handed on to
// android.media.MediaPlayer. No source becomes an IOException; a source that cannot be opened, or
// preparing without a source, becomes an onError call, as the library reports it.
package io.vov.vitamio;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

public class MediaPlayer {

    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;

    private static final int IDLE = 0, INITIALIZED = 1, PREPARING = 2, PREPARED = 3, STARTED = 4, PAUSED = 5,
            COMPLETED = 6, ERROR = 7, END = 8;

    private final android.media.MediaPlayer player = new android.media.MediaPlayer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int state = IDLE;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;

    /**
     * preferHardwareDecoder is ignored in this stub, and playback always goes through
     * android.media.MediaPlayer; in Vitamio the flag asks the player to prefer a hardware decoder.
     */
    public MediaPlayer(Context context, boolean preferHardwareDecoder) {
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer mp) {
                state = PREPARED;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(MediaPlayer.this);
                }
            }
        });
        player.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer mp) {
                state = COMPLETED;
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(MediaPlayer.this);
                }
            }
        });
        player.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
                return dispatchError(what, extra);
            }
        });
        player.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
                return onInfoListener != null && onInfoListener.onInfo(MediaPlayer.this, what, extra);
            }
        });
        player.setOnBufferingUpdateListener(new android.media.MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
                if (onBufferingUpdateListener != null) {
                    onBufferingUpdateListener.onBufferingUpdate(MediaPlayer.this, percent);
                }
            }
        });
    }

    private boolean dispatchError(int what, int extra) {
        state = ERROR;
        return onErrorListener != null && onErrorListener.onError(this, what, extra);
    }

    // android.media.MediaPlayer keeps no stream cache, so there is nothing to set
    public void setCacheDirectory(String directory) {
    }

    /**
     * The buffer size is dropped in this stub; Vitamio's setBufferSize sets how much data it
     * buffers before playback starts.
     */
    public void setBufferSize(long size) {
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setDataSource(Context context, Uri uri) throws IOException {
        if (uri == null) {
            throw new IOException("no data source");
        }
        try {
            player.setDataSource(context, uri);
            state = INITIALIZED;
        } catch (IOException e) {
            // as the library does, a source that cannot be opened is reported by prepareAsync
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public void prepareAsync() {
        if (state != INITIALIZED) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dispatchError(android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, android.media.MediaPlayer.MEDIA_ERROR_IO);
                }
            });
            return;
        }
        state = PREPARING;
        player.prepareAsync();
    }

    public void start() {
        player.start();
        if (hasMedia()) {
            state = STARTED;
        }
    }

    public void pause() {
        player.pause();
        if (state == STARTED) {
            state = PAUSED;
        }
    }

    public void seekTo(long msec) {
        player.seekTo((int) msec);
    }

    public void reset() {
        player.reset();
        state = IDLE;
    }

    public void release() {
        player.release();
        state = END;
    }

    public long getDuration() {
        return hasMedia() ? player.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return hasMedia() ? player.getCurrentPosition() : 0;
    }

    private boolean hasMedia() {
        return state == PREPARED || state == STARTED || state == PAUSED || state == COMPLETED;
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }
}
