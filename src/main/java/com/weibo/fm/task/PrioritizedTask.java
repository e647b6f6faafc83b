/*
 * Wraps a Runnable with a public priority so it can sit in a PriorityBlockingQueue, and run
 * delegates to the wrapped task. compareTo orders by ascending priority against this class or
 * PrioritizedFuture, so the smallest number is taken first.
 */
package com.weibo.fm.task;

public class PrioritizedTask implements Comparable<Object>, Runnable {
    public int priority;
    private Runnable task;

    public PrioritizedTask(Runnable task) {
        this.task = task;
    }

    @Override
    public int compareTo(Object o) {
        // i stays -1 when this priority is smaller: 3 against 5 gives -1, 5 against 3 gives 1, and
        // 4 against 4 gives 0.
        int i = -1;
        if (o instanceof PrioritizedFuture) {
            if (this.priority < ((PrioritizedFuture) o).priority) {
                return -1;
            }
            return this.priority > ((PrioritizedFuture) o).priority ? 1 : 0;
        } else if (!(o instanceof PrioritizedTask)) {
            // Any other object, null included, compares as equal.
            return 0;
        } else {
            if (this.priority >= ((PrioritizedTask) o).priority) {
                i = this.priority > ((PrioritizedTask) o).priority ? 1 : 0;
            }
            return i;
        }
    }

    @Override
    public void run() {
        this.task.run();
    }
}
