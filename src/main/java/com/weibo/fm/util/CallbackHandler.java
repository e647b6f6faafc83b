/*
 * Forwards each message to a Handler.Callback held only weakly, dropping the message when the
 * callback is gone or none was given.
 */
package com.weibo.fm.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class CallbackHandler extends Handler {

    private final WeakReference<Handler.Callback> callbackRef;

    CallbackHandler(){
        callbackRef = null;
    }

    CallbackHandler(WeakReference<Callback> callbackRef) {
        this.callbackRef = callbackRef;
    }

    @Override
    public void handleMessage(Message msg) {
        if(callbackRef != null){
            Handler.Callback callback = callbackRef.get();
            if(callback != null){
                callback.handleMessage(msg);
            }
        }
    }
}
