/*
 * Abstract, serializable base for deferred operations that carry an access token, user id,
 * version, item id and program flag. Subclasses implement execute and report the outcome through
 * IOperationExecutedListener. preExecute and postExecute are no-op hooks that subclasses may
 * override.
 */
package com.weibo.fm.data.offline;

import com.weibo.fm.task.TaskResult;

import java.io.Serializable;

public abstract class BaseOfflineOperation implements Serializable {
    private static final long serialVersionUID = 1L;
    protected String mAccessToken;
    protected String mUserId;
    protected String mVersion;

    /**
     * The collect subclasses build their LikeUpdateRequest from the program flag and the item id.
     */
    protected boolean mIsProgram;
    protected long mItemId;
    
    /***
     * 执行操作
     */
    public abstract void execute(IOperationExecutedListener listener);

    /***
     * 执行前
     */
    public void preExecute() {

    }

    /***
     * 执行后
     */
    public void postExecute(TaskResult result) {
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public long getItemId() {
        return mItemId;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getVersion() {
        return mVersion;
    }

    public boolean isProgram() {
        return mIsProgram;
    }

    public void setAccessToken(String mAccessToken) {
        this.mAccessToken = mAccessToken;
    }

    public void setUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public void setVersion(String mVersion) {
        this.mVersion = mVersion;
    }

    /**
     * The setter names keep the m prefix of the fields they write, unlike the getters.
     */
    public void setmIsProgram(boolean mIsProgram) {
        this.mIsProgram = mIsProgram;
    }

    public void setmItemId(long mItemId) {
        this.mItemId = mItemId;
    }
}
