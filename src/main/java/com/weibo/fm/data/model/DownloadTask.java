/*
 * Base for download tasks: each carries a public id and a state code, and subclasses supply the
 * download, cache and file-save paths.
 */
package com.weibo.fm.data.model;

import java.io.Serializable;

public abstract class DownloadTask implements Serializable{
    public long mId;
    /**
     * New tasks start at STATE_IDEL, whose value 100 lies outside the 0 to 5 range used by the
     * other states.
     */
    public int mState = STATE_IDEL;

    /** 下载状态状态定义*/
    public static final int STATE_IDEL =100;           //空闲
    public static final int STATE_PREPAEING = 0;           //准备中
    public static final int STATE_LOADING = 1;           //下载中
    public static final int STATE_WAITING = 2;           //等待中
    public static final int STATE_PAUSE = 3;           //暂停
    public static final int STATE_ERROR = 4;           //错误
    public static final int STATE_COMPLETE = 5;           //下载完成

    public abstract String getDownloadPath();

    public abstract String getCachePath();

    public abstract String getFileSavePath();

}
