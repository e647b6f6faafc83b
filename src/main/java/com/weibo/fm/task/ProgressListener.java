/*
 * Callback reporting progress as an int along with a long total.
 */
package com.weibo.fm.task;

public interface ProgressListener {
    void onProgress(int progress, long total);
}
