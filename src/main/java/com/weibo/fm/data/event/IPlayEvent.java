/*
 * Carries one playback state code, from STATE_DEFAULT at 1000 up to STATE_BEGIN at 1009.
 */
package com.weibo.fm.data.event;

public class IPlayEvent {

    public final static int STATE_DEFAULT = 1000; // default
    public final static int STATE_PREPARING = 1001; // preparing
    public final static int STATE_RESUME = 1002; // resumed
    public final static int STATE_PAUSE = 1003; // pause
    public final static int STATE_ERROR = 1004; // error
    public final static int STATE_COMPLETE = 1005; // complete
    public final static int STATE_HAS_PLAYING = 1006; // already playing
    public final static int STATE_XUBO = 1007;
    public final static int STATE_XUBO_PREPARE = 1008;
    public final static int STATE_BEGIN = 1009; // Begin

    /**
     * The STATE_DEFAULT initializer is always overwritten, since the only constructor sets state
     * from its argument.
     */
    public int state = IPlayEvent.STATE_DEFAULT;// default

    public IPlayEvent(int state) {
        this.state = state;
    }
}
