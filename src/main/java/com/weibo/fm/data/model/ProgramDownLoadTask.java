/*
 * Describes the download of one program Song to local storage, tracking progress, byte counts,
 * state, a flag string and the time the task was added. The download source is the song's play
 * URL. The saved file is the song's item id plus .mp3 under the storage directory for type 21, and
 * the partial-data cache is the item id plus .cache under the directory for type 20. Each path
 * getter returns null when no song is set. The song constructors copy the song's item id into the
 * inherited mId.
 */
package com.weibo.fm.data.model;

import com.weibo.fm.util.StorageUtils;

import java.io.Serializable;

public class ProgramDownLoadTask extends DownloadTask implements Serializable {

    private long mAddTime;
    private long mCurrentLength;
    private String mFlagStr;
    private int mProgress;
    private Song mSong;
    private long mTotalLength;

    /**
     * Built once when the class loads, so the save directory stays fixed after that, while
     * getCachePath asks StorageUtils on every call. For item id 42 the save path is this prefix
     * followed by 42.mp3.
     */
    private static final String PATH = StorageUtils.getDirByType(21)
            + "/";


    /**
     * Leaves mSong null, so every path getter returns null and mId keeps its inherited default.
     */
    public ProgramDownLoadTask(int progress, int state) {
        this.mProgress = progress;
        this.mState = state;
    }

    public ProgramDownLoadTask(Song song) {
        this.mSong = song;
        if (song != null) {
            // mId is only set when a song is given; a null song leaves it at its default.
            this.mId = this.mSong.getItemId();
        }
    }

    /**
     * Restores a task with a known progress, downloaded length and state. The total length and add
     * time stay 0 until they are set.
     */
    public ProgramDownLoadTask(Song song, int progress, long currentLength, int state) {
        this.mSong = song;
        this.mProgress = progress;
        this.mCurrentLength = currentLength;
        this.mState = state;
        if (song != null) {
            this.mId = this.mSong.getItemId();
        }

    }

    public long getAddTime() {
        return mAddTime;
    }

    @Override
    public String getCachePath() {
        if (mSong != null) {
            return (StorageUtils.getDirByType(20)) + "/" +
                    mSong.getItemId() + ".cache";
        }
        return null;
    }

    public long getCurrentLength() {
        return mCurrentLength;
    }

    @Override
    public String getDownloadPath() {
        if (mSong != null) {
            return mSong.getPlayUrl();
        }
        return null;
    }

    @Override
    public String getFileSavePath() {
        if (mSong != null) {
            return PATH + mSong.getItemId() + ".mp3";
        }
        return null;
    }


    public String getFlagStr() {
        return mFlagStr;
    }

    public int getProgress() {
        return mProgress;
    }

    public Song getSong() {
        return mSong;
    }

    public int getState() {
        return mState;
    }

    public long getTotalLength() {
        return mTotalLength;
    }

    public void setAddTime(long mAddTime) {
        this.mAddTime = mAddTime;
    }

    public void setCurrentLength(long currentLength) {
        this.mCurrentLength = currentLength;
    }

    public void setFlagStr(String flagStr) {
        this.mFlagStr = flagStr;
    }

    public void setProgress(int mProgress) {
        this.mProgress = mProgress;
    }

    /**
     * Replacing the song changes what the path getters return but not mId, which keeps the id
     * taken at construction.
     */
    public void setSong(Song mSong) {
        this.mSong = mSong;
    }

    public void setState(int state) {
        this.mState = state;
    }

    public void setTotalLength(long totalLength) {
        this.mTotalLength = totalLength;
    }

    @Override
    public String toString() {
        // Dereferences mSong directly, unlike the path getters, so a song must be set before this
        // is called.
        return "ProgramDownLoadTask{" +
                "mSong=" + mSong.toString() +
                ", mProgress=" + mProgress +
                ", mCurrentLength=" + mCurrentLength +
                ", mState=" + mState +
                ", mFlagStr=" + mFlagStr +
                '}';
    }


}
