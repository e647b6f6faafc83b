/*
 * A queued wrapper that runs a weakly held Runnable and first returns its list node to the pool.
 */
package com.weibo.fm.util;

import java.lang.ref.WeakReference;

class WeakRunnable implements Runnable {

    private final WeakReference<Runnable> runnableRef;
    private final WeakReference<PooledTask> nodeRef;

    WeakRunnable(WeakReference<Runnable> runnableRef, WeakReference<PooledTask> nodeRef) {
        this.runnableRef = runnableRef;
        this.nodeRef = nodeRef;
    }

    @Override
    public void run() {
        // Fetched before recycle, because recycle drops the node's strong reference and the
        // runnable could then be collected.
        Runnable runnable = runnableRef.get();
        PooledTask node = nodeRef.get();
        if(node != null){
            node.recycle();
        }
        if(runnable != null){
            runnable.run();
        }
    }
}
