/*
 * A node in the doubly linked list hanging off each SafeHandler's head, reused through a global
 * free list linked by next. While linked, it holds the posted Runnable strongly, which keeps it
 * alive although the queued WeakRunnable refers to it only weakly. All list and pool changes take
 * the PooledTask.class lock.
 */
package com.weibo.fm.util;

class PooledTask {

	Runnable runnable;
    PooledTask prev, next;
    WeakRunnable holder;

    public PooledTask(Runnable runnable) {
        this.runnable = runnable;
    }

    static PooledTask sPool;
    static int poolSize;

    public static PooledTask obtain(Runnable runnable) {
        PooledTask r = null;

        synchronized (PooledTask.class) {
            if (sPool != null) {
                r = sPool;
                sPool = sPool.next;
                poolSize--;
            }
        }

        if (r != null) {
            r.runnable = runnable;
        } else {
            r = new PooledTask(runnable);
        }
        return r;
    }

    public void recycle(){
        // Posting threads and the handler's thread change the list under the same lock.
        synchronized (PooledTask.class) {
            if(prev != null)
                prev.next = next;
            if(next != null)
                next.prev = prev;

            prev = null;
            runnable = null;
            holder = null;

            final int MAX_POOL_SIZE = 15;
            // The size check runs before the increment, so the pool can reach 16 nodes.
            if (poolSize <= MAX_POOL_SIZE) {
                next = sPool;
                sPool = this;
                poolSize++;
            }
        }
    }

    public void insertAfter(PooledTask node) {
        synchronized (PooledTask.class) {
            if (next != null) {
                next.prev = node;
            }

            node.next = next;
            next = node;
            node.prev = this;
        }
    }
}
