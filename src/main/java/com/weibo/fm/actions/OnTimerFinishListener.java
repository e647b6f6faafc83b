package com.weibo.fm.actions;

/**
 * Told when the sleep timer ends.
 */
public interface OnTimerFinishListener {
    public void onFinish();
}
