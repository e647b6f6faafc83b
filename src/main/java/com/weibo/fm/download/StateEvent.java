package com.weibo.fm.download;

/**
 * A change in the download queue: state 1 started, 4 failed, 5 finished, 6 resumed, 7 paused,
 * 8 deleted, 9 queued, 10 error (code 0 no space, 1 no card or bad data).
 */
public class StateEvent {

    public int state;
    public int code;
    /**
     * Free text that goes with the state; the constructor accepts null.
     */
    private String message;

    public StateEvent(int state, int code, String message) {
        this.state = state;
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
