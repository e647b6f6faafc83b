package com.sina.push.task.state;

/**
 * One state of the push session; execute runs it and returns the runner's result code.
 */
public interface PushState {

    /**
     * Takes no arguments, so each state carries its own context.
     */
    int execute();
}
