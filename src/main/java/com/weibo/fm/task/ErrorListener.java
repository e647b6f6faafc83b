/*
 * Callback that receives an integer error code together with a message.
 */
package com.weibo.fm.task;

public interface ErrorListener {
    void onError(int code, String message);
}
