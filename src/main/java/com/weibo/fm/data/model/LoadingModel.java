/*
 * A Song subtype that carries a loading state code and a display string in place of track data.
 * Both are given at construction and can be changed later.
 */
package com.weibo.fm.data.model;

public class LoadingModel extends Song {
    private int mState;

    private String mLoadingStr;

    public LoadingModel(int state, String str) {
        this.mState = state;
        this.mLoadingStr = str;
    }

    public String getLoadingStr() {
        return mLoadingStr;
    }

    public int getState() {
        return mState;
    }

    public void setLoadingStr(String mLoadingStr) {
        this.mLoadingStr = mLoadingStr;
    }

    public void setState(int mState) {
        this.mState = mState;
    }

}
