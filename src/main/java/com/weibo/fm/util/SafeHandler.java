/*
 * Keeps messages and posted runnables from holding their targets through the message queue. post
 * queues a WeakRunnable, while a PooledTask node linked after head keeps the Runnable alive as
 * long as this SafeHandler is reachable. Once it is not, the node chain and any still-queued
 * runnables become collectable.
 */
package com.weibo.fm.util;

import android.os.Handler;

import java.lang.ref.WeakReference;

public class SafeHandler {

	private final PooledTask head; {
        head = new PooledTask(null);
    }

    /**
     * Held strongly here because CallbackHandler refers to it only weakly.
     */
    private final Handler.Callback callback;
    private final CallbackHandler handler;

    public SafeHandler(){
        callback = null;
        handler = new CallbackHandler();
    }

    public SafeHandler(Handler.Callback callback){
        this.callback = callback;
        handler = new CallbackHandler(new WeakReference<Handler.Callback>(callback));
    }

    private WeakRunnable wrapRunnable(Runnable original){
        PooledTask pooled = PooledTask.obtain(original);
        head.insertAfter(pooled);
        WeakReference<Runnable> reference = new WeakReference<Runnable>(original);
        WeakReference<PooledTask> nodeReference = new WeakReference<PooledTask>(pooled);
        WeakRunnable weakRunnable = new WeakRunnable(reference, nodeReference);
        pooled.holder = weakRunnable;
        return weakRunnable;
    }

    public final boolean sendMessage(int what){
        return handler.sendEmptyMessage(what);
    }

    public final boolean sendMessageDelayed(int what,long delay){
        return handler.sendEmptyMessageDelayed(what,delay);
    }

    public final boolean post(Runnable run){
        return handler.post(wrapRunnable(run));
    }

    public final void removeMessages(int what){
        handler.removeMessages(what);
    }
}
